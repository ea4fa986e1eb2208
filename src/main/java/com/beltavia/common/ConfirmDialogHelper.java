/*
 * Maps a dialog type constant to the title, description and button texts that a ConfirmDialog
 * displays. The texts are string resources injected by ButterKnife, so bindStringData must run
 * against a dialog before any getter is called, as the helper-based ConfirmDialog constructor
 * does; until then the getters return null. details is spliced into the descriptions of
 * UNSUBSCRIBE, SONG_PLUS and DELETE_RECORDING only.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.app.Dialog;

import butterknife.BindString;
import butterknife.ButterKnife;

public class ConfirmDialogHelper {
    /**
     * Type codes accepted by the constructor. Any other value falls to the default branch of each
     * getter and gets the warning title, an empty description and the default confirm text.
     */
    public static final int UNSUBSCRIBE = 0;
    public static final int DELETE_RECORDING = 1;
    public static final int PLUS = 2;
    public static final int LOGOUT = 3;
    public static final int ABORT_UPLOAD = 4;
    public static final int SONG_PLUS_COMMUNITY = 5;
    public static final int SONG_PLUS = 6;
    public static final int USER_NOT_LOGGED_IN = 7;
    public static final int PLUS_OPTION = 8;

    private int type;
    /**
     * The constructor overwrites this with whatever it is given, and a null is concatenated as the
     * text null into the descriptions that use it.
     */
    private String details = "";

    @BindString(R.string.button_operation_declined)
    String noPlusTitle;
    @BindString(R.string.button_operation_declined_description)
    String noPlusDesc;
    @BindString(R.string.unfollow)
    String unFollowDesc;
    @BindString(R.string.this_song_is_no_premium_song_before)
    String noPremiumSongDesc;
    @BindString(R.string.this_song_is_no_premium_song)
    String noPremiumSongDesc2;
    @BindString(R.string.delete_recording_desc)
    String deleteRecordingDesc;
    @BindString(R.string.delete_recording_warning)
    String deleteRecordingTitle;
    @BindString(R.string.logout_confirm)
    String logoutDesc;
    @BindString(R.string.upload_abort_desc)
    String abortRecordingUploadDesc;
    @BindString(R.string.no_premium_community_song_description)
    String noPremiumCommunitySongDesc;
    @BindString(R.string.plus_option_dialog_description)
    String plusOptionDialogDesc;
    @BindString(R.string.plus_option_dialog_title)
    String plusOptionDialogTitle;
    @BindString(R.string.plus_option_dialog_cancel_text)
    String plusOptionDialogCancelText;


    @BindString(R.string.continue_editing)
    String noPlusConfirm;
    @BindString(R.string.yes_unfollow)
    String unFollowConfirm;
    @BindString(R.string.delete_recording_confirm)
    String deleteRecordingConfirm;
    @BindString(R.string.tap_here_to_abort_upload)
    String abortRecordingUploadConfirm;
    @BindString(R.string.yes_logout)
    String logoutConfirm;
    @BindString(R.string.button_operation_user_not_logged_description)
    String userNoLoggedConfirm;
    @BindString(R.string.got_it)
    String defaultConfirm;
    @BindString(R.string.warning)
    String warningTitle;
    @BindString(R.string.cancel)
    String cancel;

    public ConfirmDialogHelper(int type, String details) {
        this.type = type;
        this.details = details;
    }

    public void bindStringData(Dialog dialog) {
        ButterKnife.bind(this, dialog);
    }

    /**
     * USER_NOT_LOGGED_IN, UNSUBSCRIBE and LOGOUT have no case here and get warningTitle.
     */
    public String getTitle() {
        switch (type) {
            case DELETE_RECORDING:
            case ABORT_UPLOAD: {
                return deleteRecordingTitle;
            }
            case SONG_PLUS_COMMUNITY:
            case SONG_PLUS:
            case PLUS: {
                return noPlusTitle;
            }
            case PLUS_OPTION: {
                return plusOptionDialogTitle;
            }
            default:
                return warningTitle;
        }
    }

    /**
     * For example, type DELETE_RECORDING with details X yields deleteRecordingDesc, a space, then
     * X inside low and high double quotes followed by a question mark. The default case covers
     * USER_NOT_LOGGED_IN and returns an empty, non-null string, so ConfirmDialog shows an empty
     * description view instead of hiding it.
     */
    public String getDescription() {
        switch (type) {
            case UNSUBSCRIBE:
                // With details X this yields unFollowDesc followed by a space, X and a question
                // mark.
                return unFollowDesc + " " + details + "?";
            case SONG_PLUS:
                // details sits between the two halves of the sentence, separated from each by a
                // single space.
                return noPremiumSongDesc + " " + details + " " + noPremiumSongDesc2;
            case SONG_PLUS_COMMUNITY:
                return noPremiumCommunitySongDesc;
            case DELETE_RECORDING:
                return deleteRecordingDesc + " „" + details + "”?";
            case LOGOUT:
                return logoutDesc;
            case ABORT_UPLOAD:
                return abortRecordingUploadDesc;
            case PLUS:
                return noPlusDesc;
            case PLUS_OPTION:
                return plusOptionDialogDesc;
            default:
                return "";
        }
    }

    /**
     * PLUS_OPTION shares the confirm text of the Plus types, so only its cancel text sets it
     * apart.
     */
    public String getConfirmText() {
        switch (type) {
            case ABORT_UPLOAD:
                return abortRecordingUploadConfirm;
            case DELETE_RECORDING:
                return deleteRecordingConfirm;
            case SONG_PLUS_COMMUNITY:
            case SONG_PLUS:
            case PLUS_OPTION:
            case PLUS:
                return noPlusConfirm;
            case UNSUBSCRIBE:
                return unFollowConfirm;
            case LOGOUT:
                return logoutConfirm;
            case USER_NOT_LOGGED_IN:
                return userNoLoggedConfirm;
            default:
                return defaultConfirm;
        }
    }

    /**
     * Only PLUS_OPTION has its own cancel label, and every other type uses the shared cancel
     * string.
     */
    public String getCancelText() {

        if (type == PLUS_OPTION) {
            return plusOptionDialogCancelText;
        } else {
            return cancel;
        }

    }

    public int getType() {
        return type;
    }


}
