/*
 * Volley sends a POST whose form body comes from getParams and whose headers come from getHeaders,
 * and hands the reply text to the listener. getHeaders builds a new map on each call:
 * Accept-Language from the default locale's language plus a country, and an Authorization entry
 * only when withToken is set and AppSettings holds a user name.
 */
package com.beltavia.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.beltavia.state.AppSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * POST of a form body made from the given parameters, answered as a string. It sends the same
 * headers as ISingJsonObjectRequest; the signed-in user's token goes only with requests made with
 * withToken.
 */
public class PostStringRequest extends StringRequest {

    private Context mContext;
    private Map<String, String> params;
    private boolean withToken;

    public PostStringRequest(Context context, String url, Map<String, String> params, boolean withToken,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.mContext = context;
        this.params = params;
        this.withToken = withToken;
    }

    @Override
    protected Map<String, String> getParams() {
        // Hands back the caller's own map, not a copy; a null map reaches Volley unchanged.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // With no context the map stays empty, so neither header is sent.
        if (mContext != null) {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // For example, language "en" with network country "gb" gives "en_GB".
                headers.put(HttpRequestTask.ACCEPT_LANGUAGE_KEY, Locale.getDefault().getLanguage() + "_" + tm.getNetworkCountryIso().toUpperCase());
            } else {
                headers.put(HttpRequestTask.ACCEPT_LANGUAGE_KEY, Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
            }
            if (withToken && AppSettings.accessors.hasUserName())
                headers.put(HttpRequestTask.AUTHORIZATION_KEY, "token " + AppSettings.accessors.getAppVersion());
        }
        return headers;
    }
}
