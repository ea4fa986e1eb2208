package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

/**
 * Runs one command off the main thread and hands its result to the callback. AsyncTask runs
 * onPostExecute on the main thread.
 */
public class AsyncFFmpegExecuteTask extends AsyncTask<Void, Integer, Integer> {

    private final String[] arguments;

    private final Long executionId;

    private final ExecuteCallback executeCallback;

    public AsyncFFmpegExecuteTask(final long executionId, final String command, final ExecuteCallback callback) {
        // The string form is split by FFmpeg.parseArguments, so its quoting rules decide the
        // argument boundaries.
        this(executionId, FFmpeg.parseArguments(command), callback);
    }

    public AsyncFFmpegExecuteTask(final long executionId, final String[] arguments, final ExecuteCallback callback) {
        this.executionId = executionId;
        this.arguments = arguments;
        this.executeCallback = callback;
    }

    @Override
    protected Integer doInBackground(Void... backgroundArguments) {
        return Config.ffmpegExecute(executionId, arguments);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The callback is optional. With null, the result is dropped.
        if (executeCallback != null) {
            executeCallback.apply(executionId, result);
        }
    }
}
