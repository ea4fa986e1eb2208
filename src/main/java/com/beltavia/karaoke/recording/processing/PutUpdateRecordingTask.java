/*
 * Sends a Volley PUT that updates a recording's privacy, description and comment setting on the
 * server, addressed by the recording id. Only fields that were given a value are sent as form
 * parameters. A response containing data.id stores that id and marks the app as synced before
 * telling the listener. Network failures go to the error callback.
 */
package com.beltavia.karaoke.recording.processing;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.HttpRequestTask;
import com.beltavia.state.AppSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PutUpdateRecordingTask extends HttpRequestTask {

    /**
     * Marks an int field as unset so it is left out of the request.
     */
    public static final int NO_VALUE = -1;
    private String TAG = "PutUpdateTag";
    private String id;
    private int privacy;
    private String description;
    private int allowComments;
    private UpdateRecordingRequestListener requestListener;

    public PutUpdateRecordingTask(Context context, String id, int privacy, String description, int allowComments, UpdateRecordingRequestListener requestListener) {
        super(context);
        this.id = id;
        this.privacy = privacy;
        this.description = description;
        this.allowComments = allowComments;
        this.requestListener = requestListener;
    }

    private Map<String, String> getParams() {
        // e.g. privacy 1, a null description and allowComments NO_VALUE send only privacy=1; with
        // all three unset the form is empty.
        Map<String, String> params = new HashMap<>();
        if (privacy != NO_VALUE) {
            params.put("privacy", String.valueOf(privacy));
		}
		if (description != null) {
			params.put("description", description);
		}
        if (allowComments != NO_VALUE) {
            params.put("allow_comments", String.valueOf(allowComments));
        }
        return params;
    }

    @Override
    protected void sendRequest() {
        // Runs the base class's sendRequest first; the queue and mContext used below are
        // inherited.
        super.sendRequest();
        String url = EndpointBuilder.getUpdateRecordingUrl(id);

        Response.Listener<String> success = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // The response must contain data.id. A JSON failure is reported as such, and
                    // setSynced and updateRecordingRequestFinished are both skipped.
                    JSONObject dataObject = responseObject.getJSONObject("data");
                    // This is the id returned by the server, and it shadows the field id that was
                    // used to build the URL.
                    String id = dataObject.getString("id");
                    AppSettings.accessors.setUploadedRecordingId(id);
                } catch (JSONException e) {
                    requestListener.responseParseException();
                    return;
                }
                // Reached only after the id was stored, so synced is never set for a response that
                // failed to parse.
                AppSettings.accessors.setSynced(true);
                requestListener.updateRecordingRequestFinished();
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestListener.updateRecordingRequestFinishedWithError();
            }
        };

        StringRequest request = new StringRequest(Request.Method.PUT, url, success, error) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Without a context no headers are added at all, not even the user agent.
                if (mContext != null) {
                    TelephonyManager mTelephonyManager = (TelephonyManager)
                            mContext.getSystemService(Context.TELEPHONY_SERVICE);

                    if (mTelephonyManager != null) {
                        // The language comes from the default locale and the country from the
                        // mobile network, upper-cased, e.g. "en" and "gb" give "en_GB"; with no
                        // TelephonyManager the locale's own country is used.
                        headers.put(ACCEPT_LANGUAGE_KEY, Locale.getDefault().getLanguage() + "_" + mTelephonyManager.getNetworkCountryIso().toUpperCase());
                    } else {
                        headers.put(ACCEPT_LANGUAGE_KEY, Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
                    }
                    headers.put(USER_AGENT_KEY, "pl.ising.player/4.1.3");
                    // The authorization header is added only when a user name is stored.
                    if (AppSettings.accessors.hasUserName()) {
                        headers.put(AUTHORIZATION_KEY, "token " + AppSettings.accessors.getAppVersion());
                    }
                }
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as the form-encoded PUT body.
                return PutUpdateRecordingTask.this.getParams();
            }
        };
        // A 15-second initial timeout, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagging the request with this task lets its requests be cancelled together through the
        // queue.
        request.setTag(this);
        queue.add(request);
    }
}
