/*
 * Sends a sign-up POST to the register endpoint and reports the outcome through a
 * RegisterRequestListener. A constructor fills the fields, getParams turns them into the form
 * body, and sendRequest builds a PostStringRequest around two handlers. The success handler reads
 * data.resend_token from the response, and the error handler turns a JSON error body into a
 * Register via RegisterFactory. Each handler branch ends in one listener call: requestFinished,
 * responseParseException, requestFinishedWithError or requestFailure.
 */
package com.beltavia.signIn.register;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.HttpRequestTask;
import com.beltavia.common.PostStringRequest;
import com.beltavia.state.AppSettings;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRegisterTask extends HttpRequestTask{
	private static final String TAG = PostRegisterTask.class.toString();
	private static final String USERNAME_PARAM = "username";
	private static final String EMAIL_PARAM = "email";
	private static final String GENDER_PARAM = "gender";
	private static final String PASSWORD_PARAM = "password";
	private static final String FB_PARAM = "fb";
	private static final String CLIENT_ID_PARAM = "client_id";
	private static final String CLIENT_SECRET_PARAM = "client_secret";
	private static final String MARKETING_PARAM = "consent_marketing";
	private static final String TERMS_PARAM = "consent_terms";

	/**
	 * Each constructor sets only one of password and fb, and getParams sends whichever one is
	 * non-null.
	 */
	private String username;
	private String email;
	private String password;
	private int gender;
	private String fb;
	private RegisterRequestListener listener;
	/**
	 * Consent flags are kept as 1 or 0 so getParams can send them as the strings "1" or "0".
	 */
	private int consentMarketing;
	private int consentTerms;

	/**
	 * Password sign-up leaves fb null, so no fb parameter goes into the form.
	 */
	public PostRegisterTask(Context pContext, String pUsername, String pEmail, int pGender, String pPassword, boolean consentMarketing, boolean consentTerms, RegisterRequestListener listener) {
		super(pContext);
		this.username = pUsername;
		this.email = pEmail;
		this.gender = pGender;
		this.password = pPassword;
		this.consentMarketing = consentMarketing ? 1 : 0;
		this.consentTerms = consentTerms ? 1 : 0;
		this.listener = listener;
	}

	/**
	 * Facebook sign-up leaves password null, so the form carries the fb token in place of a
	 * password.
	 */
	public PostRegisterTask(Context pContext, String fbToken, String pUsername, String pEmail, int pGender, boolean consentMarketing, boolean consentTerms,RegisterRequestListener listener) {
		super(pContext);
		this.username = pUsername;
		this.email = pEmail;
		this.gender = pGender;
		this.fb = fbToken;
		this.consentMarketing = consentMarketing ? 1 : 0;
		this.consentTerms = consentTerms ? 1 : 0;
		this.listener = listener;
	}

	/**
	 * client_id and client_secret are read from AppSettings when the request is built, not when
	 * the task is constructed.
	 */
	private Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		AppSettings.SettingsAccessors accessors = AppSettings.accessors;
		params.put(PostRegisterTask.CLIENT_ID_PARAM, accessors.getApiKey());
		params.put(PostRegisterTask.CLIENT_SECRET_PARAM, accessors.getApiSecret());
		params.put(USERNAME_PARAM, this.username);
		params.put(EMAIL_PARAM, this.email);
		params.put(GENDER_PARAM, String.valueOf(this.gender));

		if (this.password != null) {
			params.put(PASSWORD_PARAM, this.password);
		}

		if (this.fb != null) {
			params.put(FB_PARAM, this.fb);
		}

		params.put(MARKETING_PARAM, "" + consentMarketing);
		params.put(TERMS_PARAM, "" + consentTerms);

		return params;
	}

	protected void sendRequest() {
		super.sendRequest();

		String url = EndpointBuilder.getRegisterUrl();
		Request postRequest = new PostStringRequest(
		    this.mContext,
		    url,
		    getParams(),
		    false,
		    response -> {
				try {
					// A body without a data object or without a resend_token string throws
					// JSONException and ends in responseParseException instead of requestFinished.
					JSONObject responseObj = new JSONObject(response);
					JSONObject data = responseObj.getJSONObject("data");
					String resendToken = data.getString("resend_token");

					listener.requestFinished(resendToken);
				} catch (JSONException e) {
					e.printStackTrace();
					listener.responseParseException();
				}
			},
		    error -> {
				// jsonError stays null when there is no network response or the body is not JSON,
				// which leads to requestFailure; a parsed body goes to RegisterFactory.
				JSONObject jsonError = null;
				try {

					if(error.networkResponse != null){
						String body = new String(error.networkResponse.data, "UTF-8");
						jsonError = new JSONObject(body);
					}

				} catch (UnsupportedEncodingException e){}
				catch (JSONException e) {
					e.printStackTrace();
				}

				if(jsonError != null) {
					Register register = (RegisterFactory.create(jsonError));
					listener.requestFinishedWithError(register);
				}
				else{
					listener.requestFailure();
				}
			});

		// Volley allows 15000 ms for the first attempt and one retry, and the backoff multiplier
		// of 1.0 grows the retry's timeout to 30000 ms.
		postRequest.setRetryPolicy(

		    new DefaultRetryPolicy(
			15000,
			1,
			1.0F
		    )
	    );
		// Tagging with this task lets the queue cancel the request by this tag.
		postRequest.setTag(this);
		queue.add(postRequest);


	}

}
