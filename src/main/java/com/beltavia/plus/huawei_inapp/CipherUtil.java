/*
 * Verifies an RSA signature with SHA-256 over a string, taking both the signature and the X.509
 * public key as Base64 text. getPublicKey returns a key read from app settings when the class
 * loads, and callers pass it as doCheck's third argument. Empty input, a bad key, a missing
 * algorithm or a signature error are logged and reported as false instead of being thrown.
 */
package com.beltavia.plus.huawei_inapp;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.beltavia.state.AppSettings;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class CipherUtil {

    private static final String TAG = "HuaweiInApp:CipherUtil";
    private static final String SIGN_ALGORITHMS = "SHA256WithRSA";
    /**
     * This is evaluated once during class initialisation, so later changes to the setting are not
     * seen by getPublicKey.
     */
    private static final String PUBLIC_KEY = AppSettings.accessors.getPublicKey();

    /**
     * Verify signed data using the given RSA public key.
     *
     * @param content   signed data.
     * @param sign      Base64-encoded signature of the data.
     * @param publicKey Base64-encoded public key.
     * @return Verification result. The value true means a success and the value false means a failure.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        // An empty or null key is rejected before any decoding takes place.
        if (TextUtils.isEmpty(publicKey)) {
            Log.e(TAG, "publicKey is null");
            return false;
        }

        // Both the signed content and the signature must be non-empty, or the check fails without
        // touching the crypto APIs.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign)) {
            Log.e(TAG, "data is error");
            return false;
        }

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure. Otherwise
            // generatePublic throws InvalidKeySpecException, which is caught below.
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            // The content is hashed as its UTF-8 bytes, so the signer must have used the same
            // encoding for the check to pass.
            signature.update(content.getBytes("utf-8"));

            // A well-formed signature that does not match returns false here. A malformed
            // signature may instead raise SignatureException, which is handled below.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "doCheck NoSuchAlgorithmException" + e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "doCheck InvalidKeySpecException" + e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "doCheck InvalidKeyException" + e);
        } catch (SignatureException e) {
            Log.e(TAG, "doCheck SignatureException" + e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "doCheck UnsupportedEncodingException" + e);
        }

        // This is reached only after one of the caught exceptions has been logged.
        return false;
    }

    public static String getPublicKey() {
        return PUBLIC_KEY;
    }
}
