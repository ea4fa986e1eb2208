/*
 * Checks one registration field on the server before sign-up. The form sends the value under the
 * field's own name, names the field again under "field", and adds the client id. The listener is
 * called back with the field name so the result can be matched to its input.
 */
package com.beltavia.signIn.register;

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

public class PostValidateFieldTask extends HttpRequestTask {
	private String TAG = PostValidateFieldTask.class.toString();
	private String field;
	private String data;
	private ValidateRequestListener listener;

	public PostValidateFieldTask(Context pContext, String field, String data, ValidateRequestListener listener) {
		super(pContext);
		this.field = field;
		this.data = data;
		this.listener = listener;
	}

	private Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		params.put("client_id", AppSettings.accessors.getApiKey());
		params.put(this.field, this.data);
		params.put("field", this.field);
		return params;
	}

	protected void sendRequest() {
		super.sendRequest();
		String url = EndpointBuilder.getPostValidateUrl();

		Request postRequest = new PostStringRequest(
		    this.mContext,
		    url,
		    this.getParams(),
		    false,
		    new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Any success response counts as valid; the body is not inspected.
					listener.validateRequestFinished(field);
				}
		    },
		    new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A null error skips parsing and ends in requestFailure.
					JSONObject jsonError = null;
					try {
						if (error != null) {

							if (error.networkResponse != null) {
								String body = new String(error.networkResponse.data, "UTF-8");
								jsonError = new JSONObject(body);
							}
						}
					} catch (UnsupportedEncodingException e) {} catch (JSONException e) {
						e.printStackTrace();
					}

					// A parsed error body becomes a Register and is passed along with field;
					// anything else is reported as requestFailure, which carries no field.
					if (jsonError != null) {
						Register register = RegisterFactory.create(jsonError);
						listener.validateRequestFinishedWithError(register, field);
					} else {
						listener.requestFailure();
					}
				}
		    });

		// 15000 ms for the first attempt and one retry, as in the other register tasks.
		postRequest.setRetryPolicy(

		    new DefaultRetryPolicy(
			15000,
			1,
			1.0F
		    )
	    );
		postRequest.setTag(this);
		queue.add(postRequest);
	}
}
