/*
 * Holds per-input error values from an error response and turns error types into user-facing
 * messages. The string fields hold one value per input. ErrorTypes.fromString maps a type string
 * to an enum value, and getResponse picks a localised message from that enum value and a field key
 * such as USERNAME or EMAIL.
 */
package com.beltavia.signIn.register;

import android.content.Context;

import com.beltavia.R;

public class RegisterErrorDescription {
	private String username;
	private String password;
	private String passwordAsUsername;
	private String email;
	private String gender;
	private String fbUserAlreadyExist;

	/**
	 * These are the keys getResponse compares against; PASSWORDasUSERNAME and
	 * FB_USER_ALREADY_EXIST match no case inside the per-type switches.
	 */
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String EMAIL = "email";
	public static final String PASSWORDasUSERNAME = "passuser";
	public static final String FB_USER_ALREADY_EXIST = "fbUserExist";

	public enum ErrorTypes {
		TAKEN(0),
		TOO_SHORT(1),
		TOO_LONG(2),
		INVALID(3),
		EMPTY(4),
		EQUAL(5),
		FB_USER_ALREADY_EXIST(6);

		private int code;

		ErrorTypes(int pCode) {
			this.code = pCode;
		}

		/**
		 * TAKEN through EMPTY return 0 to 4. EQUAL and FB_USER_ALREADY_EXIST reach default and
		 * return 0, the same as TAKEN.
		 */
		public int getInt() {
			switch (this) {
			case TAKEN: {
				return 0;
			}
			case TOO_SHORT: {
				return 1;
			}
			case TOO_LONG: {
				return 2;
			}
			case INVALID: {
				return 3;
			}
			case EMPTY: {
				return 4;
			}
			default:
				return 0;
			}
		}

		/**
		 * Matching is exact and case-sensitive: "tooLong" gives TOO_LONG, but "TooLong" or any
		 * other unknown string gives INVALID. A null argument throws NullPointerException in the
		 * string switch.
		 */
		public static ErrorTypes fromString(String pType) {
			switch (pType) {
			case "tooLong": {
				return TOO_LONG;
			}

			case "tooShort": {
				return TOO_SHORT;
			}

			case "empty": {
				return EMPTY;
			}

			case "taken": {
				return TAKEN;
			}

			case "invalid": {
				return INVALID;
			}

			case "equal": {
				return EQUAL;
			}

			case "fb_user_already_exists": {
				return FB_USER_ALREADY_EXIST;
			}

			default:
				return INVALID;
			}
		}

		// An unmatched key falls through to the next error type's messages.
		public String getResponse(Context pContext, String pKey) {
			// Worked traces: TAKEN with PASSWORD returns password_invalid. TOO_SHORT with EMAIL
			// passes through TOO_LONG into INVALID and returns email_invalid. TAKEN with "gender"
			// matches nothing until EQUAL and returns password_equal. A null key throws
			// NullPointerException.
			switch (this) {
			case TAKEN: {
				switch (pKey) {
				case USERNAME:
					return pContext.getResources().getString(R.string.username_taken);
				case EMAIL:
					return pContext.getResources().getString(R.string.email_taken);
				case PASSWORD:
					return pContext.getResources().getString(R.string.password_invalid);
				}
			}

			case TOO_SHORT:
				switch (pKey) {
				case PASSWORD:
					return pContext.getResources().getString(R.string.password_too_short);
				case USERNAME:
					return pContext.getResources().getString(R.string.username_too_short);
				}
			case TOO_LONG:
				switch (pKey) {
				case PASSWORD:
					return pContext.getResources().getString(R.string.password_too_long);
				case USERNAME:
					return pContext.getResources().getString(R.string.username_too_long);
				}
			case INVALID:
				switch (pKey) {
				case EMAIL:
					return pContext.getResources().getString(R.string.email_invalid);
				case USERNAME:
					return pContext.getResources().getString(R.string.username_invalid);
				case PASSWORD:
					return pContext.getResources().getString(R.string.password_invalid);
				}

			case EMPTY:
				switch (pKey) {
				case EMAIL:
					return pContext.getResources().getString(R.string.email_must_be_present);
				case USERNAME:
					return pContext.getResources().getString(R.string.username_must_be_present);
				case PASSWORD:
					return pContext.getResources().getString(R.string.password_must_be_present);
				}
			case EQUAL:
				// EQUAL and FB_USER_ALREADY_EXIST ignore the key.
				return pContext.getResources().getString(R.string.password_equal);
			case FB_USER_ALREADY_EXIST:
				return pContext.getResources().getString(R.string.error_already_fb_user_error);
			default:
				return "Something went wrong.";
			}
		}
	}

	public String getEmail() {
		return email;
	}

	public String getFbUserAlreadyExist() {
		return this.fbUserAlreadyExist;
	}

	public String getGender() {
		return gender;
	}

	public String getPassword() {
		return password;
	}

	public String getPasswordAsUsername() {
		return passwordAsUsername;
	}

	public String getUsername() {
		return username;
	}

	public void setEmail(String pEmail) {
		this.email = pEmail;
	}

	public void setFbUserAlreadyExist(String pFB) {
		this.fbUserAlreadyExist = pFB;
	}

	public void setGender(String pGender) {
		this.gender = pGender;
	}

	public void setPassword(String pPassword) {
		this.password = pPassword;
	}

	public void setPasswordAsUsername(String pPasswordAsUsername) {
		this.passwordAsUsername = pPasswordAsUsername;
	}

	public void setUsername(String pUsername) {
		this.username = pUsername;
	}
}
