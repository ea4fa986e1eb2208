package com.beltavia.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A form POST (application/x-www-form-urlencoded) of the given parameters whose answer is read as
 * text.
 */
public class PostStringRequest extends StringRequest {

    private final Map<String, String> params;

    /**
     * @param flag true from the password reminder only; the form post does not depend on it.
     */
    public PostStringRequest(Context context, String url, Map<String, String> params, boolean flag,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
