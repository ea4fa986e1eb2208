/*
 * Sends one recording to the server off the main thread. doInBackground wraps the multipart body
 * in MyHttpEntity with an UploadProgressListener, so writing the body publishes progress. It then
 * streams the body over HttpURLConnection and keeps the response text in responseBody.
 * onPostExecute reads that status and text on the main thread and picks one listener path. The
 * HttpPost field holds the target URL and is also the handle other code uses to abort the upload.
 */
package com.beltavia.karaoke.recording.processing;

import android.content.Context;
import android.os.AsyncTask;

import com.beltavia.common.EndpointBuilder;
import com.beltavia.state.AppSettings;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectionReleaseTrigger;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads the final recording as multipart (file, type, song_id, fixer_delay) to the recordings
 * endpoint, reporting the percentage sent; the server's answer goes to the response thread. The
 * request is written through HttpURLConnection, and aborting the HttpPost closes that connection.
 */
public class UploadAsyncTask extends AsyncTask<Void, Integer, Integer> {
    private final File file;
    private final String type;
    private final String songId;
    private final PostRecordingRequestListener listener;
    private final PostRecordingResponseThread responseThread;
    private final int fixerDelay;
    /**
     * Its URI gives the connection's address. The release trigger set on it in doInBackground lets
     * a later abort disconnect the upload while it is running.
     */
    private final HttpPost request = new HttpPost(EndpointBuilder.getUploadRecordingUrl());
    /**
     * Written in the background just before a status is returned and read in onPostExecute. It
     * stays null when an IOException ends the work.
     */
    private String responseBody;

    public UploadAsyncTask(Context context, File file, String type, String songId,
                           PostRecordingRequestListener listener, PostRecordingResponseThread responseThread,
                           int fixerDelay) {
        this.file = file;
        this.type = type;
        this.songId = songId;
        this.listener = listener;
        this.responseThread = responseThread;
        this.fixerDelay = fixerDelay;
    }

    /**
     * Gives code in the same package the HttpPost, so it can abort this task's upload through the
     * release trigger.
     */
    static HttpPost getRequest(UploadAsyncTask task) {
        return task.request;
    }

    /**
     * AsyncTask's publishProgress is protected. This package-visible int overload lets
     * UploadProgressListener, which is handed this task, publish from the writing thread.
     */
    void publishProgress(int progress) {
        super.publishProgress(progress);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpEntity entity = new MyHttpEntity(MultipartEntityBuilder.create()
                .addBinaryBody("file", file)
                .addTextBody("type", type)
                .addTextBody("song_id", songId)
                .addTextBody("fixer_delay", String.valueOf(fixerDelay))
                .build(), new UploadProgressListener(this));
        try {
            // openConnection does not connect yet, so the settings below still apply.
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
            // Set before any bytes are written, so an abort during the write disconnects the
            // socket. Release needs nothing here because try-with-resources closes the streams.
            request.setReleaseTrigger(new ConnectionReleaseTrigger() {
                @Override
                public void releaseConnection() {
                }

                @Override
                public void abortConnection() {
                    connection.disconnect();
                }
            });
            connection.setDoOutput(true);
            // The body is streamed, not buffered in memory, under a set Content-Length. If the
            // count of bytes written differs from the entity's length, the write or close fails
            // with an IOException.
            connection.setFixedLengthStreamingMode(entity.getContentLength());
            // The multipart content type carries the boundary that separates the parts.
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            if (AppSettings.accessors.hasUserName()) {
                connection.setRequestProperty("Authorization", "token " + AppSettings.accessors.getAppVersion());
            }
            try (OutputStream out = connection.getOutputStream()) {
                entity.writeTo(out);
            }
            // Blocks until the server answers. A network failure here also lands in the
            // IOException branch.
            int status = connection.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws for error statuses, so those are read from the error stream.
            // That stream may be null, which the loop checks for, and try-with-resources skips
            // closing a null resource.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[8192];
                for (int read; in != null && (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
            }
            responseBody = body.toString("UTF-8");
            return status;
        } catch (IOException e) {
            // Null means no HTTP answer at all, which onPostExecute keeps apart from an error
            // status.
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.postRequestUploadProgressChange(values[0]);
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (status == null) {
            listener.requestFailure();
        } else if (status / 100 != 2) {
            listener.postRequestFinishedWithError();
        } else {
            responseThread.setListener(listener);
            responseThread.setResponse(responseBody);
            // run() is a plain synchronous call, so the response is handled on the main thread
            // inside onPostExecute.
            responseThread.run();
        }
    }
}
