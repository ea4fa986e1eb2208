/*
 * Uploads a photo as a PhotoMultiPartRequest on the inherited Volley queue, to the avatar or the
 * cover endpoint depending on the photo type. Replies are handled by running the injected
 * IPhotoResponseThread synchronously inside the Volley callback. A success body is passed as
 * non-error, an error with a network body is passed as error, and other failures go straight to
 * requestFailure. requestRunning is set to false on every path.
 */
package com.beltavia.profile;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.HttpRequestTask;

import java.io.UnsupportedEncodingException;

public class PutPhotoDataTask extends HttpRequestTask {

    private static final String TAG = PutPhotoDataTask.class.toString();

    private UpdatePhotoResponseListener responseListener;
    private MultiPartProgressChangeListener progressChangeListener;
    private IPhotoResponseThread responseThread;
    private Bitmap bitmap;
    private PhotoType photoType;

    private PhotoMultiPartRequest request;

    public PutPhotoDataTask(Context context, Bitmap bitmap, PhotoType photoType, MultiPartProgressChangeListener progressChangeListener, UpdatePhotoResponseListener listener, IPhotoResponseThread responseThread) {
        super(context);
        this.responseListener = listener;
        this.responseThread = responseThread;
        this.progressChangeListener = progressChangeListener;
        this.bitmap = bitmap;
        this.photoType = photoType;
    }

    @Override
    protected void sendRequest() {
        super.sendRequest();
        String url = photoType == PhotoType.AVATAR ? EndpointBuilder.getPhotoActionUrl() : EndpointBuilder.getCoverPhotoActionUrl();
        // Set before the request is queued, so the listener is in place before either callback
        // runs responseThread.
        responseThread.setListener(responseListener);
        request = new PhotoMultiPartRequest(mContext, bitmap, url, progressChangeListener, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so the flag is already off when the listener callbacks
                // run.
                requestRunning = false;
                responseThread.setResponse(response, false);
                responseThread.run();
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Timeouts and connection errors carry no networkResponse, so they skip parsing
                // and report requestFailure.
                if (error != null && error.networkResponse != null && error.networkResponse.data != null)
                    try
                    {
                        String err = new String(error.networkResponse.data, "UTF-8");
                        responseThread.setResponse(err, true);
                        responseThread.run();
                    }
                    catch (UnsupportedEncodingException e1)
                    {
                        e1.printStackTrace();
                        responseListener.requestFailure();
                    }
                else
                    responseListener.requestFailure();
                requestRunning = false;
            }
        });

        // 60000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 60
        // seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));

        // The tag lets callers cancel this task's request through the queue by tag.
        request.setTag(this);
        queue.add(request);
    }
}
