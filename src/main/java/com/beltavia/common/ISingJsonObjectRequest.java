/*
 * Volley JSON request with a fixed retry policy and headers built on each call. The headers are an
 * Accept-Language value made from the locale and the network country, and an Authorization value
 * when AppSettings reports a user name. Both constructors hand their arguments to Volley and then
 * run init, which stores the context and sets the retry policy.
 */
package com.beltavia.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beltavia.state.AppSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ISingJsonObjectRequest extends JsonObjectRequest{

    // region Constants

    private String TAG = ISingJsonObjectRequest.class.toString();

    // endregion

    // region Members

    private Context mContext;
    private Map<String, String> params;

    /**
     * Socket timeout in milliseconds for the first attempt.
     */
    private int TIMEOUT_TIME = 15000;

    // endregion

    // region Constructors

    public ISingJsonObjectRequest(Context context, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        init(context);
    }

    public ISingJsonObjectRequest(Context context, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        super(url, jsonRequest, listener, errorListener);
        init(context);
    }

    // endregion

    // region Overrides

    private void init(Context context){
        mContext = context;

        // With one retry and a backoff multiplier of 1, Volley allows two attempts. The first
        // waits 15000 ms, and after a timeout the retry waits 15000 + 15000 × 1 = 30000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                TIMEOUT_TIME, // initialTimeoutMs
                1,
                1);
        setRetryPolicy(retryPolicy);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map is built on each call; with no context it stays empty, so no headers are
        // sent.
        Map<String, String> headers = new HashMap<String, String>();

        if(mContext != null) {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            if(tm != null) {
                // Joins the device language with the upper-cased network country code, so language
                // 'en' and country 'us' give 'en_US'.
                headers.put(HttpRequestTask.ACCEPT_LANGUAGE_KEY, Locale.getDefault().getLanguage() + "_" + tm.getNetworkCountryIso().toUpperCase());
            } else {
                // Without a TelephonyManager, the country comes from the default locale instead.
                headers.put(HttpRequestTask.ACCEPT_LANGUAGE_KEY, Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
            }

            // The Authorization value is 'token ' followed by whatever
            // AppSettings.accessors.getAppVersion() returns.
            if(AppSettings.accessors.hasUserName())
                    headers.put(HttpRequestTask.AUTHORIZATION_KEY, "token " + AppSettings.accessors.getAppVersion());
        }
        return headers;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }


    // endregion
}
