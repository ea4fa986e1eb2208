/*
 * Sends one login request to the endpoint from EndpointBuilder and reports the outcome to a
 * LoginRequestListener. Each constructor stores the grant type plus one kind of credential: a link
 * code, a username and password, an fb value, or a refresh token. getParams turns whichever fields
 * are set into the form map. sendRequest then queues a Volley request whose success and error
 * handlers each parse JSON and call one listener method. A body that does not parse as JSON, or an
 * error without a network response, ends in requestFailure.
 */
package com.beltavia.signIn.login;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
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

public class PostLoginTask extends HttpRequestTask {

    private final static String TAG = PostLoginTask.class.toString();
    /**
     * Sent as grant_type through String.valueOf, so a null grant type becomes the literal text
     * "null".
     */
    private LoginModel.GrantType grantType;
    private String username;
    private String password;
    private String fb;
    private String refreshToken;
    private String linkLoginCode;
    private LoginRequestListener listener;

    /**
     * Link-code login; only linkLoginCode is set, so the map gets a code entry and no other
     * credential.
     */
    public PostLoginTask(LoginModel.GrantType grantType, Context context, String linkLoginCode, LoginRequestListener listener) {
        super(context);
        this.grantType = grantType;
        this.linkLoginCode = linkLoginCode;
        this.listener = listener;
    }

    public PostLoginTask(Context context, LoginModel.GrantType grantType, String userName, String password, LoginRequestListener
            listener) {
        super(context);
        this.username = userName;
        this.grantType = grantType;
        this.password = password;
        this.listener = listener;
    }

    /**
     * Has the same parameter types as the refresh-token constructor in a different order: Context,
     * GrantType, String selects fb, while Context, String, GrantType selects refresh_token.
     */
    public PostLoginTask(Context context, LoginModel.GrantType grantType, String fb, LoginRequestListener listener) {
        super(context);
        this.grantType = grantType;
        this.fb = fb;
        this.listener = listener;
    }

    /**
     * Refresh-token login; swapping the String and GrantType arguments would call the fb
     * constructor instead.
     */
    public PostLoginTask(Context context, String refreshToken, LoginModel.GrantType grantType, LoginRequestListener
            listener) {
        super(context);
        this.grantType = grantType;
        this.refreshToken = refreshToken;
        this.listener = listener;
    }

    /**
     * Builds the form body from five fixed entries plus one entry per non-null credential field.
     * The username and password constructor yields seven keys when both values are non-null; each
     * other constructor yields six.
     */
    private Map<String, String> getParams() {

        Map<String, String> map = new HashMap<>();
        AppSettings.SettingsAccessors accessors = AppSettings.accessors;

        map.put("client_id", accessors.getApiKey());
        map.put("client_secret", accessors.getApiSecret());
        map.put("grant_type", String.valueOf(grantType));
        // Scope and the extended flag are sent on every login, whatever the grant type.
        map.put("scope", "upload");
        map.put("extended", "1");

        if (this.username != null) {
            map.put("username", this.username);
        }
        if (this.password != null) {
            map.put("password", this.password);
        }
        if (this.fb != null) {
            map.put("fb", this.fb);
        }
        if (this.refreshToken != null) {
            map.put("refresh_token", this.refreshToken);
        }
        if (this.linkLoginCode != null) {
            map.put("code", this.linkLoginCode);
        }

        return map;
    }

    @Override
    protected void sendRequest() {
        // mContext and queue, used below, are inherited from HttpRequestTask.
        super.sendRequest();
        String url = EndpointBuilder.getLoginUrl();

        PostStringRequest stringRequest = new PostStringRequest(mContext,
                url,
                getParams(),
                false,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // jsonObject stays null when parsing throws, and that null is what routes
                        // the response to requestFailure.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            Login login = LoginFactory.create(jsonObject);
                            listener.requestFinished(login);
                        } else {
                            listener.requestFailure();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        JSONObject jsonObject = null;

                        try {
                            // Timeouts and connection failures carry no networkResponse, so they
                            // skip parsing and end in requestFailure. UTF-8 is a charset every
                            // Java platform must support, so the encoding catch below does not
                            // fire in practice.
                            if (error != null && error.networkResponse != null) {
                                String jsonString = new String(error.networkResponse.data, "UTF-8");
                                jsonObject = new JSONObject(jsonString);
                            }
                        }catch (UnsupportedEncodingException exception) {

                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }

                        if (jsonObject != null) {
                            // An HTTP error whose body parses as JSON is reported as a LoginError
                            // rather than as a failure.
                            LoginError loginError = LoginErrorFactory.create(jsonObject);
                            listener.requestFinishedWithError(loginError);
                        } else {
                            listener.requestFailure();
                        }
                    }
                });

        // Uses a 15 second initial timeout with Volley's default retry count (1) and backoff
        // multiplier (1.0). The retry therefore waits up to 15000 + 15000 × 1.0 = 30000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Tagging with the task lets the queue's cancelAll(tag) cancel every request this task
        // queued.
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }
}
