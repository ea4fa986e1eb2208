/*
 * Holds the login enums. GrantType gives the text form of each grant type, and LoginErrorType
 * turns server error strings into the cases the presenter switches on.
 */
package com.beltavia.signIn.login;

public class LoginModel {

  public enum GrantType {

    PASSWORD(0),
    FACEBOOK(1),
    REFRESH(2),
    CODE(3);

    private int code;

    GrantType(int code) {
      this.code = code;
    }

    @Override
    public String toString() {
      // toString is overridden, so each grant type yields its text form instead of the constant
      // name; for example, REFRESH gives "refresh_token".
      switch (this) {
        case PASSWORD:
          return "password";
        case FACEBOOK:
          return "facebook";
        case REFRESH:
          return "refresh_token";
        case CODE:
          return "code";
      }
      return "";
    }

  }

  public enum LoginErrorType {

    MISSING_GRANT_TYPE(0),
    UNSUPPORTED_GRANT_TYPE(1),
    MISSING_REFRESH_TOKEN(2),
    MISSING_FB(3),
    INVALID_CREDENTIALS(4),
    ACCOUNT_INACTIVE(5),
    ACCOUNT_BANNED(6),
    USER_NOT_FOUND(7),
    INVALID_CLIENT(8),
    INVALID_REFRESH_TOKEN(9),
    REQUEST_DATA_ERROR(10),
    FACEBOOK_GRAPH_ERROR(11);

    private int code;

    LoginErrorType(int code) {
      this.code = code;
    }

    /**
     * Maps every error string it knows, including "invalid_client_id" to INVALID_CLIENT. Unknown
     * strings fall back to MISSING_GRANT_TYPE, so this method never returns REQUEST_DATA_ERROR. A
     * null string throws NullPointerException.
     */
    public static LoginErrorType fromStringFull(String errorType) {
      switch (errorType) {
        case "missing_grant_type":
          return MISSING_GRANT_TYPE;
        case "unsupported_grant_type":
          return UNSUPPORTED_GRANT_TYPE;
        case "missing_refresh_token":
          return MISSING_REFRESH_TOKEN;
        case "missing_fb":
          return MISSING_FB;
        case "invalid_credentials":
          return INVALID_CREDENTIALS;
        case "account_inactive":
          return ACCOUNT_INACTIVE;
        case "account_banned":
          return ACCOUNT_BANNED;
        case "user_not_found":
          return USER_NOT_FOUND;
        case "invalid_client_id":
          return INVALID_CLIENT;
        case "invalid_refresh_token":
          return INVALID_REFRESH_TOKEN;
        case "facebook_graph_error":
          return FACEBOOK_GRAPH_ERROR;
      }
      return MISSING_GRANT_TYPE;
    }

    /**
     * Recognises only six errors. Anything else, for example "missing_fb" or "invalid_client_id",
     * becomes REQUEST_DATA_ERROR, and a null string throws NullPointerException.
     */
    public static LoginErrorType fromString(String errorType) {
      switch (errorType) {
        case "user_not_found":
          return USER_NOT_FOUND;
        case "account_banned":
          return ACCOUNT_BANNED;
        case "facebook_graph_error":
          return FACEBOOK_GRAPH_ERROR;
        case "account_inactive":
          return ACCOUNT_INACTIVE;
        case "invalid_credentials":
          return INVALID_CREDENTIALS;
        case "invalid_refresh_token":
          return INVALID_REFRESH_TOKEN;
        default:
          return REQUEST_DATA_ERROR;
      }
    }

  }

}
