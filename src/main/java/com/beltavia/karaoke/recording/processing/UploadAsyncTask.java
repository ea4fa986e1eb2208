package com.beltavia.karaoke.recording.processing;

import android.content.Context;
import android.os.AsyncTask;

import com.beltavia.common.EndpointBuilder;
import com.beltavia.state.AppSettings;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;

/**
 * Uploads the final recording as multipart (file, type, song_id, fixer_delay) to the recordings
 * endpoint, reporting the percentage sent; the server's answer goes to the response thread.
 */
public class UploadAsyncTask extends AsyncTask<Void, Integer, HttpResponse> {
    private final File file;
    private final String type;
    private final String songId;
    private final PostRecordingRequestListener listener;
    private final PostRecordingResponseThread responseThread;
    private final int fixerDelay;
    private final HttpPost request = new HttpPost(EndpointBuilder.getUploadRecordingUrl());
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

    static HttpPost getRequest(UploadAsyncTask task) {
        return task.request;
    }

    void publishProgress(int progress) {
        super.publishProgress(progress);
    }

    @Override
    protected HttpResponse doInBackground(Void... params) {
        request.setEntity(new MyHttpEntity(MultipartEntityBuilder.create()
                .addBinaryBody("file", file)
                .addTextBody("type", type)
                .addTextBody("song_id", songId)
                .addTextBody("fixer_delay", String.valueOf(fixerDelay))
                .build(), new UploadProgressListener(this)));
        if (AppSettings.accessors.hasUserName()) {
            request.addHeader("Authorization", "token " + AppSettings.accessors.getAppVersion());
        }
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            HttpResponse response = client.execute(request);
            responseBody = EntityUtils.toString(response.getEntity());
            return response;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.postRequestUploadProgressChange(values[0]);
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        if (response == null) {
            listener.requestFailure();
        } else if (response.getStatusLine().getStatusCode() / 100 != 2) {
            listener.postRequestFinishedWithError();
        } else {
            responseThread.setListener(listener);
            responseThread.setResponse(responseBody);
            responseThread.run();
        }
    }
}
