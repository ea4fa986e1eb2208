/*
 * Maps an integer dialog type to the title, description and confirm label an InfoDialog shows, and
 * to whether it offers a cancel button. The string fields stay null until bindStringData fills
 * them from resources, so the dialog binds first and reads the getters afterwards. A details
 * string given at construction replaces the type's description but not its title or button. For
 * example, LOGIN_LIKE yields warningTitle, likeNoLoggedInfo, logIn and a cancel button, while
 * PUT_PHOTO falls to every default: empty texts and no cancel.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.app.Dialog;

import butterknife.BindString;
import butterknife.ButterKnife;

public class InfoDialogHelper {

    /**
     * These are the type codes; any value without a case, such as PUT_PHOTO, reaches the default
     * branch of each getter.
     */
    public static final int ERROR_ACTION = 0;
    public static final int ERROR_FETCH = 1;
    public static final int ERROR_RECORDING_LOAD = 2;
    public static final int COMMENT = 3;
    public static final int LOGIN_SUBSCRIBE = 4;
    public static final int LOGIN_RECORD = 5;
    public static final int LOGIN_LIKE = 6;
    public static final int LOGIN_COMMENT = 7;
    public static final int POST_COMMENT = 8;
    public static final int LOGIN_LIKE_COMMENT = 9;
    public static final int PUT_PHOTO = 10;

    private int type;
    /**
     * Null unless the two-argument constructor is used; any non-null value, even an empty one,
     * becomes the description.
     */
    private String details;

    @BindString(R.string.error_header)
    String errorTitle;

    @BindString(R.string.error_confirm)
    String errorConfirmText;

    @BindString(R.string.error_action)
    String actionErrorDesc;

    @BindString(R.string.error_fetch)
    String fetchRecordingsErrorDesc;

    @BindString(R.string.error_load)
    String loadRecordingErrorDesc;

    @BindString(R.string.warn_title)
    String warningTitle;

    @BindString(R.string.comments_want_to_subscribe)
    String noLoggedInfo;

    @BindString(R.string.comments_want_to_leave_comment)
    String commentNoLoggedInfo;

    @BindString(R.string.subscribe_warning_want_to_subscribe)
    String likeNoLoggedInfo;

    @BindString(R.string.subscribe_warning_warn_comments)
    String likeCommentNoLoggedInfo;

    @BindString(R.string.comments_title)
    String commentsTitle;

    @BindString(R.string.comments_info_about)
    String commentsDesc;

    @BindString(R.string.comments_friendly_tip)
    String commentsConfirm;

    @BindString(R.string.dashboard_login_signup)
    String logIn;

    public InfoDialogHelper(int type) {
        this.type = type;
    }

    public InfoDialogHelper(int type, String errorDetails) {
        this.type = type;
        this.details = errorDetails;
    }

    /**
     * Fills every BindString field from the dialog's resources. It must run before the getters, or
     * they return null.
     */
    public void bindStringData(Dialog dialog) {
        ButterKnife.bind(this, dialog);
    }

    public String getConfirmText() {
        switch (type) {
            case ERROR_ACTION:
            case ERROR_FETCH:
            case ERROR_RECORDING_LOAD:
            // POST_COMMENT shares the error title and confirm text but has no description case, so
            // its description is empty unless details is set.
            case POST_COMMENT:
                return errorConfirmText;
            case COMMENT:
                return commentsConfirm;
            case LOGIN_SUBSCRIBE:
            case LOGIN_RECORD:
            case LOGIN_LIKE:
            case LOGIN_COMMENT:
            case LOGIN_LIKE_COMMENT:
                return logIn;
            default:
                return "";
        }
    }

    public String getDescription() {
        // Details override the type: new InfoDialogHelper(ERROR_FETCH, "Timeout") describes itself
        // as "Timeout" rather than fetchRecordingsErrorDesc.
        if (details != null) {
            return details;
        }
        String description = "";
        switch (type) {
            case ERROR_ACTION:
                description = actionErrorDesc;
                break;
            case ERROR_FETCH:
                description = fetchRecordingsErrorDesc;
                break;
            case ERROR_RECORDING_LOAD:
                description = loadRecordingErrorDesc;
                break;
            // LOGIN_RECORD has no case here, so it gets an empty description unless details are
            // given.
            case LOGIN_SUBSCRIBE:
                description = noLoggedInfo;
                break;
            case LOGIN_LIKE:
                description = likeNoLoggedInfo;
                break;
            case LOGIN_COMMENT:
                description = commentNoLoggedInfo;
                break;
            case LOGIN_LIKE_COMMENT:
                description = likeCommentNoLoggedInfo;
                break;
            case COMMENT:
                description = commentsDesc;
                break;
            default:
                description = "";
                break;
        }

        return description;
    }

    public String getTitle() {
        switch (type) {
            case ERROR_ACTION:
            case ERROR_FETCH:
            case ERROR_RECORDING_LOAD:
            case POST_COMMENT:
                return errorTitle;
            case COMMENT:
                return commentsTitle;
            case LOGIN_SUBSCRIBE:
            case LOGIN_RECORD:
            case LOGIN_LIKE:
            case LOGIN_COMMENT:
            case LOGIN_LIKE_COMMENT:
                return warningTitle;
            default:
                return "";
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Only the comment info and login prompts offer cancel; the error types show the confirm
     * button alone.
     */
    public boolean showCancelOption() {
        switch (type) {
            case COMMENT:
            case LOGIN_SUBSCRIBE:
            case LOGIN_RECORD:
            case LOGIN_LIKE:
            case LOGIN_COMMENT:
            case LOGIN_LIKE_COMMENT:
                return true;
            default:
                return false;
        }
    }

}
