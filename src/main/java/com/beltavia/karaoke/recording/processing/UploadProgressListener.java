/*
 * While the upload task runs, forwards each progress value to it cut to an int; once the task is
 * cancelled, each callback aborts the task's request instead.
 */
package com.beltavia.karaoke.recording.processing;

class UploadProgressListener implements MyHttpEntity.ProgressListener {
    final UploadAsyncTask uploadTask;

    UploadProgressListener(UploadAsyncTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void transferred(float progress) {

        if (!this.uploadTask.isCancelled()) {
            this.uploadTask.publishProgress((int)progress);
        }
        else {
            UploadAsyncTask.getRequest(uploadTask).abort();
        }
    }
}
