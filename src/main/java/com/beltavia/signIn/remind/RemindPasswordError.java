/*
 * Holds the error code and HTTP status from a failed reminder request. It maps the code to one of
 * two error types, and each type supplies the message shown to the user.
 */
package com.beltavia.signIn.remind;

import android.content.Context;

import com.beltavia.R;

public class RemindPasswordError
{
    private String  error;
    private int     status;

    public String getError()
    {
        return error;
    }

    public int getStatus()
    {
        return status;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public enum ErrorTypes
    {
        INVALID     (0),
        NOT_FOUND   (1);

        private int code;

        ErrorTypes(int code)
        {
            this.code = code;
        }

        /**
         * Only email_not_found maps to NOT_FOUND; every other code, including unknown ones, falls
         * back to INVALID and its invalid-email message.
         */
        public static ErrorTypes fromString(String error)
        {
            switch (error)
            {
                case "email_invalid":
                    return INVALID;
                case "email_not_found":
                    return NOT_FOUND;
                default:
                    return INVALID;
            }
        }

        /**
         * Looks the message up in the context's string resources, so the text follows the app's
         * locale.
         */
        public String getResponse(Context context)
        {
            String response;

            switch (this)
            {
                case INVALID:
                    response = context.getResources().getString(R.string.responseRemindPasswordInvalidEmail);
                    break;
                case NOT_FOUND:
                    response = context.getResources().getString(R.string.responseRemindPasswordNotFound);
                    break;
                default:
                    response = "Something went wrong...";
                    break;
            }

            return response;
        }
    }
}
