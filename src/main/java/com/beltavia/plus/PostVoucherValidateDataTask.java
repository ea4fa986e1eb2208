/*
 * Validates a voucher code with the server. The code and the API key from AppSettings go into a
 * POST URL, and the "data" object of the JSON reply is turned into a Voucher and handed to the
 * listener. Network errors and replies whose "data" cannot be parsed both end in requestFailure,
 * so each reply or error leads to one listener call.
 */
package com.beltavia.plus;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.HttpRequestTask;
import com.beltavia.common.ISingJsonObjectRequest;
import com.beltavia.state.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class PostVoucherValidateDataTask extends HttpRequestTask {

    private VoucherRequestListener listener;

    private String code;

    public PostVoucherValidateDataTask(Context context, String code, VoucherRequestListener requestListener) {
        super(context);
        this.listener = requestListener;
        this.code = code;
    }

    @Override
    protected void sendRequest() {
        // Runs the base sendRequest before this request is built; mContext and queue used below
        // are inherited from HttpRequestTask.
        super.sendRequest();

        String url = EndpointBuilder.getVoucherValidateUrl(code, AppSettings.accessors.getApiKey());

        // The body is null because all input travels in the URL built above.
        ISingJsonObjectRequest jsonObjectRequest = new ISingJsonObjectRequest(mContext, Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing or malformed "data" is a failure.
                        try {
                            Voucher voucher;
                            voucher = new Voucher(response.getJSONObject("data"));
                            listener.requestFinished(voucher);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.requestFailure();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.requestFailure();
                    }
                }
        );

        // The tag is this task instance, so the request can be matched to the task that sent it.
        jsonObjectRequest.setTag(this);
        queue.add(jsonObjectRequest);
    }
}
