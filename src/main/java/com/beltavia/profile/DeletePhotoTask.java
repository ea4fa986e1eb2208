/*
 * Removes the avatar or cover photo on the server with a Volley DELETE request. sendRequest picks
 * the endpoint from photoType and adds the inherited HttpRequestTask flag, context and queue to
 * the request. Volley's success and error callbacks both clear requestRunning and then tell the
 * listener whether the photo was deleted. Every request carries language, user-agent and, when a
 * user name is stored, authorization headers built on each call.
 */
package com.beltavia.profile;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.HttpRequestTask;
import com.beltavia.state.AppSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Removes the user's avatar or background photo on the server (a DELETE on the endpoint the photo
 * is uploaded to). photoType picks the avatar or the cover endpoint.
 */
public class DeletePhotoTask extends HttpRequestTask {

    private PhotoType photoType;
    private DeletePhotoListener listener;

    public interface DeletePhotoListener {
        void photoDeleted(boolean deleted);
    }

    public DeletePhotoTask(Context context, PhotoType photoType, DeletePhotoListener listener) {
        super(context);
        this.photoType = photoType;
        this.listener = listener;
    }

    @Override
    protected void sendRequest() {
        super.sendRequest();
        // Any type other than AVATAR, including null, goes to the cover endpoint.
        String url = photoType == PhotoType.AVATAR ? EndpointBuilder.getPhotoActionUrl() : EndpointBuilder.getCoverPhotoActionUrl();

        StringRequest request = new StringRequest(Request.Method.DELETE, url, response -> {
            // The response body is ignored; any success counts as deleted.
            requestRunning = false;
            listener.photoDeleted(true);
        }, error -> {
            requestRunning = false;
            // Volley reports network failures, timeouts and statuses outside 200 to 299 here.
            listener.photoDeleted(false);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Without a context the request goes out with none of these headers, not even
                // Authorization.
                if (mContext != null) {
                    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        // The value is the language, an underscore and the network country, for
                        // example "pl" and "pl" give "pl_PL". An empty country ISO gives only
                        // "pl_".
                        headers.put(ACCEPT_LANGUAGE_KEY, Locale.getDefault().getLanguage() + "_" + tm.getNetworkCountryIso().toUpperCase());
                    } else {
                        // Without telephony, the country comes from the default locale instead.
                        headers.put(ACCEPT_LANGUAGE_KEY, Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
                    }
                    headers.put(USER_AGENT_KEY, "pl.ising.player/4.1.3");
                    if (AppSettings.accessors.hasUserName()) {
                        headers.put(AUTHORIZATION_KEY, "token " + AppSettings.accessors.getAppVersion());
                    }
                }
                return headers;
            }
        };
        // The first attempt waits 15 s. A backoff multiplier of 1 doubles the timeout for the one
        // retry to 30 s before the error callback runs.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // The tag lets the queue cancel this task's requests with cancelAll(this).
        request.setTag(this);
        queue.add(request);
    }
}
