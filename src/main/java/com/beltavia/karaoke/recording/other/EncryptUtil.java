/*
 * Reverses a two-layer string encoding: the input is Base64-decoded to UTF-8 text, every character
 * code is XORed with 43, and that result is Base64-decoded to the final UTF-8 string.
 */
package com.beltavia.karaoke.recording.other;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class EncryptUtil {
    private static String fromCharCode(int... codePoints) {
        // Builds a string from only the first code point of the array.
        return new String(codePoints, 0, 1);
    }

    private static int charCodeAt(char ch) {
        return ch;
    }

    private static String xorHash(String input) {
        StringBuilder result = new StringBuilder("");
        int length = input.length();
        for (int i = 0; i < length; i++) {
            result.append(fromCharCode(charCodeAt(input.charAt(i)) ^ 43));
        }
        return result.toString();
    }

    public static String decryptXORString(String key) throws UnsupportedEncodingException, JSONException {
        return new String(Base64.decode(xorHash(new String(Base64.decode(key, 0), "UTF-8")), 0), "UTF-8");
    }
}
