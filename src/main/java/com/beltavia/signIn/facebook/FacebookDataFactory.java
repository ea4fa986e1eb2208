/*
 * Builds FacebookData from a Facebook profile JSON object and derives a lowercase, accent-free
 * username from the first and last names; FacebookGender maps the "male" and "female" strings to
 * the codes 1 and 2.
 */
package com.beltavia.signIn.facebook;

import java.text.Normalizer;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookDataFactory {

    public static FacebookData create(JSONObject jsonData) {
        FacebookData data = new FacebookData();
        // Each field is read in its own try block, so a missing or non-string key leaves only that
        // field unset and the remaining fields still load.
        try {
            data.setFirstName(jsonData.getString("first_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            data.setLastName(jsonData.getString("last_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            data.setGender(jsonData.getString("gender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            data.setEmail(jsonData.getString("email"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String createUsername(FacebookData data) {
        // NFD splits accented letters into a base letter plus a combining mark, which the pattern
        // then strips; for example "René" and "Lévy" give "renelevy". A null name is joined as the
        // text "null".
        String decomposedName = Normalizer.normalize(data.getFirstName() + data.getLastName(), Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(decomposedName).replaceAll("").toLowerCase();
    }


    public enum FacebookGender {
        MALE(1),
        FEMALE(2);

        private int code;

        FacebookGender(int code) {
        }

        public int getInt() {
            switch (this) {
                case MALE:
                    return 1;
                case FEMALE:
                    return 2;
            }
            return 1;
        }

        public static FacebookGender fromString(String gender) {
            // Any other value, including "Male" in a different case, falls back to MALE; a null
            // argument throws NullPointerException from the string switch.
            switch (gender) {
                case "male":
                    return MALE;
                case "female":
                    return FEMALE;
            }
            return MALE;
        }

    }

}
