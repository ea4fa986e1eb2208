/*
 * Posts a store receipt to the purchase endpoint for the current app version and reports the
 * outcome as completed, trial and expiry through PurchaseRequestListener. The form body always
 * carries the receipt and the store name, and only the non-Google path adds the purchase
 * signature. A reply whose data object holds both expires and trial counts as success; any parse
 * or network failure reports false, false and an empty expiry.
 */
package com.beltavia.plus;

import app.resources.HuaweiServiceCheck;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltavia.common.ControllableRequest;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.HttpRequestTask;
import com.beltavia.common.PostStringRequest;
import com.beltavia.state.AppSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRequest extends HttpRequestTask implements ControllableRequest {
    private String TAG = "HuaweiInApp:" + PurchaseRequest.class.getSimpleName();
    private PurchaseRequestListener mRequestListener;
    private PurchaseInfo info;
    private String PLATFORM_KEY = "app_store";
    private String PLATFORM_VALUE_FCM = "google_play";
    private String PLATFORM_VALUE_HMS = "app_gallery";
    private String RECEIPT_KEY = "receipt";
    private String SIGNATURE_KEY = "sig";

    public PurchaseRequest(Context context, PurchaseInfo info, PurchaseRequestListener requestListener) {
        super(context);
        this.mRequestListener = requestListener;
        this.info = info;
    }

    /**
     * Google devices send the receipt and app_store=google_play; all other devices send
     * app_store=app_gallery plus sig.
     */
    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put(RECEIPT_KEY, info.receipt);
        if (HuaweiServiceCheck.isGoogleServicesAvailable() ) {
            params.put(PLATFORM_KEY, PLATFORM_VALUE_FCM);
            return params;
        }
        params.put(PLATFORM_KEY, PLATFORM_VALUE_HMS);
        params.put(SIGNATURE_KEY, info.signature);
        return params;
    }

    @Override
    public void execute(String... str_url) {
        // Passes cancelRequest the same tag that sendRequest later sets on the new request, before
        // that request is sent.
        cancelRequest(TAG);
        sendRequest();
    }

    @Override
    protected void sendRequest() {
        super.sendRequest();

        final String url = EndpointBuilder.getPurchaseUrl(AppSettings.accessors.getAppVersion());

        PostStringRequest postRequest = new PostStringRequest(mContext,
                url,
                getParams(),
                false,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            final JSONObject json = new JSONObject(response);
                            // A missing data, expires or trial field throws JSONException and is
                            // reported as a failure.
                            String expiresDate = json.getJSONObject("data").getString("expires");
                            boolean trial = json.getJSONObject("data").getBoolean("trial");
                            // With a null listener the result is dropped.
                            if (mRequestListener != null) {
                                mRequestListener.requestCompleted(true, trial, expiresDate);
                            }
                        } catch (JSONException e) {
                            if (mRequestListener != null) {
                                mRequestListener.requestCompleted(false, false,"");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mRequestListener != null) {
                            mRequestListener.requestCompleted(false, false, "");
                        }
                    }
                }
        );

        // Timeout 15000 ms, one retry, multiplier 1: Volley grows the timeout by timeout times
        // multiplier, so the retry waits 30000 ms, about 45 s in all.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
        postRequest.setTag(TAG);

        queue.add(postRequest);
    }
}
