/*
 * Uploads a bitmap as a single-part multipart POST through Volley. The constructor first
 * compresses the bitmap to JPEG bytes and then adds those bytes as the "photo" part of an Apache
 * multipart builder. When Volley asks for the body, the entity is built and written through a
 * counting stream that reports progress to the listener, if one was given. The content type comes
 * from another build of the same builder, so it carries the same fixed boundary. Headers add a
 * language-region tag, a user agent and, when a user name is stored, an authorization value.
 */
package com.beltavia.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.beltavia.common.HttpRequestTask;
import com.beltavia.state.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;

public class PhotoMultiPartRequest extends StringRequest {

    private static final String TAG = PhotoMultiPartRequest.class.toString();

    private final static String PHOTO_PART_NAME = "photo";

    private Context context;

    private MultiPartProgressChangeListener progressChangeListener;

    /**
     * Kept for the life of the request, because getBody and getBodyContentType each call build()
     * and must describe the same parts.
     */
    private MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();

    /**
     * The compressed JPEG; its length is also given to CountingOutputStream when the body is
     * written.
     */
    private byte[] data;

    public PhotoMultiPartRequest(Context context, Bitmap bitmap, String url, MultiPartProgressChangeListener progressChangeListener, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.context = context;
        this.progressChangeListener = progressChangeListener;

        // Must run before buildMultipartEntity, because the photo part wraps data, which is still
        // null until this call.
        compressBitmapToByteArray(bitmap);
        buildMultipartEntity();
    }


    private void buildMultipartEntity() {
        mBuilder.addPart(PHOTO_PART_NAME, new ByteArrayBody(data, "image/jpeg", "file"));
        mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // A fixed boundary makes every build() use the same delimiter, so the Content-Type header
        // matches the body written in getBody.
        mBuilder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));
    }

    private void compressBitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        data = byteArrayOutputStream.toByteArray();
    }


    @Override
    public byte[] getBody()throws AuthFailureError {
        // The whole entity is written into this in-memory buffer because Volley takes the body as
        // one array, so progress tracks filling the buffer.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Write the multipart entity to the destination OutputStream
            mBuilder.build().writeTo(new CountingOutputStream(bos, data.length, new CountingOutputStream.MultipartProgressListener() {
                @Override
                public void transferred(long transferredBytes, int progress) {
                    if(progressChangeListener != null){
                        progressChangeListener.progressChange( progress);
                    }
                }
            }));
        } catch (IOException e) {
            // Only logged; the bytes written before the failure are still returned.
            VolleyLog.e("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
        }
        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return mBuilder.build().getContentType().getValue();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();

        // Without a context, the request is sent with an empty header map.
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Language comes from the device locale and the region from the network country
                // code, upper-cased; for example, "en" and "gb" give "en_GB".
                params.put(HttpRequestTask.ACCEPT_LANGUAGE_KEY, (Locale.getDefault().getLanguage() + "_" + tm.getNetworkCountryIso().toUpperCase()));
            } else {
                params.put(HttpRequestTask.ACCEPT_LANGUAGE_KEY, (Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()));
            }

            params.put(HttpRequestTask.USER_AGENT_KEY, "pl.ising.player/4.1.3");

            if (AppSettings.accessors.hasUserName()) {
                params.put(HttpRequestTask.AUTHORIZATION_KEY, "token " + AppSettings.accessors.getAppVersion());
            }
        }
        return params;
    }

}
