/*
 * Asks the server to resend the email-validation link for one address. The form carries the email,
 * the resend token saved in AppSettings and the API key. sendRequest checks the stored token, then
 * posts to the validate-email endpoint. A success response is reported as requestFinished(null),
 * and errors go through the same JSON-to-Register path as registration.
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

public class PostResendLinkTask extends HttpRequestTask{
	private final static String TAG = PostResendLinkTask.class.toString();
	private String email;
	private RegisterRequestListener listener;

	public PostResendLinkTask(Context pContext, String email, RegisterRequestListener listener) {
		super(pContext);
		this.email = email;
		this.listener = listener;
	}

	/**
	 * The token is read again here at send time; unlike registration, no client_secret is sent.
	 */
	private Map<String,String> getParams(){
		Map<String,String> params = new HashMap<>();
		params.put("email", this.email);
		params.put("resend_token", AppSettings.accessors.getResendToken());
		params.put("client_id", AppSettings.accessors.getApiKey());
		return params;
	}

	protected void sendRequest(){
		super.sendRequest();
		// With no resend token stored, this reports a plain failure and sends no request.
		// super.sendRequest has already run by then.
		if(AppSettings.accessors.getResendToken().isEmpty()){
			listener.requestFailure();
			return;
		}
		String url = EndpointBuilder.getValidateEmailUrl();
		Request postRequest = new PostStringRequest(
			this.mContext,
			url,
			getParams(),
			false,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The response body is not read, so callers get null where registration passes
					// a resend token.
					listener.requestFinished(null);
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// With no network response or a body that is not JSON, jsonError stays null
					// and the listener gets requestFailure.
					JSONObject jsonError = null;
					try {

						if(error.networkResponse != null) {
							String body = new String(error.networkResponse.data,"UTF-8");
							jsonError = new JSONObject(body);
						}
					} catch (UnsupportedEncodingException e){}
					catch (JSONException e) {
						e.printStackTrace();
					}

					if(jsonError != null) {
						Register register = RegisterFactory.create(jsonError);
						listener.requestFinishedWithError(register);
					}
					else {
						listener.requestFailure();
					}
				}
			});

		// Same policy as the other register tasks: 15000 ms for the first attempt and one retry.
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
