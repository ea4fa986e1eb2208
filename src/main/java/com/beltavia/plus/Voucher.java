/*
 * Holds a voucher's code, status, expiry and signature, read from a JSON object, and carries them
 * between Android components as a Parcelable. Each JSON field is read in its own try block, so a
 * missing key leaves only that field null while the others still load. The parcel constructor
 * reads the four strings in the same order that writeToParcel writes them, and CREATOR uses that
 * constructor to rebuild instances.
 */
package com.beltavia.plus;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Voucher implements Parcelable {

    private String code;

    private String status;

    private String expiresDate;

    private String signature;

    /**
     * The keys read are "code", "status", "expires" and "sig". getString throws for a missing key,
     * and that exception is printed and swallowed, so the object is always built, possibly with
     * null fields.
     */
    public Voucher(JSONObject voucher) {
        try {
            code = voucher.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            status = voucher.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            expiresDate = voucher.getString("expires");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            signature = voucher.getString("sig");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCode() {
        return code;
    }

    public String getExpiresDate() {
        return expiresDate;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The write order must match the read order in the Parcel constructor. Reordering only one
     * side would shift every string into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.status);
        dest.writeString(this.expiresDate);
        dest.writeString(this.signature);
    }

    protected Voucher(Parcel in) {
        this.code = in.readString();
        this.status = in.readString();
        this.expiresDate = in.readString();
        this.signature = in.readString();
    }

    /**
     * The framework rebuilds vouchers through this creator, and newArray supplies typed arrays of
     * them.
     */
    public static final Parcelable.Creator<Voucher> CREATOR = new Parcelable.Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel source) {
            return new Voucher(source);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };
}
