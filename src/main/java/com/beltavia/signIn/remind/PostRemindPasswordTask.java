/*
 * Sends a password-reminder request for one email address and reports the outcome to a
 * RemindPasswordRequestListener. sendRequest builds a form POST from the API client key and the
 * email, then queues it on the base class's request queue. A success calls requestFinished. A
 * server error with a JSON body becomes a RemindPasswordError passed to requestFinishedWithError.
 * Any other failure calls requestFailure.
 */
package com.beltavia.signIn.remind;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.HttpRequestTask;
import com.beltavia.common.PostStringRequest;
import com.beltavia.state.AppSettings;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRemindPasswordTask extends HttpRequestTask
{
    private String                          email;
    private RemindPasswordRequestListener   listener;

    public PostRemindPasswordTask(Context context, String email, RemindPasswordRequestListener listener)
    {
        super(context);
        this.email      = email;
        this.listener   = listener;
    }

    /**
     * Form fields for the POST; the key is read from the shared app settings on each call, so a
     * changed key applies to the next request.
     */
    private Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<String, String>();

        params.put("client_id", AppSettings.accessors.getApiKey());
        params.put("email", email);

        return params;
    }

    @Override
    protected void sendRequest()
    {
        super.sendRequest();

        String url = EndpointBuilder.getRemindPasswordUrl();

        Request stringRequest = new PostStringRequest(mContext, url, getParams(), true, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                listener.requestFinished();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                JSONObject errorJson = null;

                try
                {
                    // Without a network response, for example on a timeout or with no connection,
                    // there is no body to parse, so the flow ends in requestFailure.
                    if (error != null && error.networkResponse != null)
                    {
                        String body = new String(error.networkResponse.data, "UTF-8");

                        errorJson = new JSONObject(body);
                    }
                }
                catch (UnsupportedEncodingException ignored)
                {
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                if (errorJson != null)
                {
                    RemindPasswordError passwordError = RemindPasswordErrorFactory.create(errorJson);

                    listener.requestFinishedWithError(passwordError);
                }
                else
                {
                    listener.requestFailure();
                }
            }
        });

        // Before each retry Volley adds the timeout times the multiplier to the timeout, so the
        // first attempt waits 15000 ms and the single retry waits 30000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));

        stringRequest.setTag(this);
        queue.add(stringRequest);
    }
}
