/*
 * Fills the string fields of a ConfirmDialogHelper with localized texts from the app resources, so
 * the helper has every dialog title, description and button label ready before it builds a dialog.
 * Both constructors end in the Context one, which resolves each text once through that Context's
 * Resources and keeps no reference to the helper afterwards. Only strings are assigned and no
 * views are held, so unbind has nothing to release.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

public class ConfirmDialogHelper_ViewBinding implements Unbinder {
    /**
     * Serves callers that hold only a View: it takes the view's Context and delegates, so both
     * paths assign exactly the same fields.
     */
    @Deprecated
    public ConfirmDialogHelper_ViewBinding(ConfirmDialogHelper confirmDialogHelper, View view) {
        this(confirmDialogHelper, view.getContext());
    }

    /**
     * Empty because the constructors store only strings and keep no reference to the helper or to
     * any view, so there is nothing to clear and calling it repeatedly is harmless.
     */
    public void unbind() {
    }

    public ConfirmDialogHelper_ViewBinding(ConfirmDialogHelper confirmDialogHelper, Context context) {
        // Each text is resolved against this Context's Resources at construction, so it follows
        // the configuration, such as the locale, in effect at that moment; a later configuration
        // change does not update fields that are already set.
        Resources resources = context.getResources();
        confirmDialogHelper.warningTitle = resources.getString(R.string.warning);
        confirmDialogHelper.cancel = resources.getString(R.string.cancel);
        confirmDialogHelper.defaultConfirm = resources.getString(R.string.got_it);
        confirmDialogHelper.unFollowDesc = resources.getString(R.string.unfollow);
        confirmDialogHelper.unFollowConfirm = resources.getString(R.string.yes_unfollow);
        confirmDialogHelper.abortRecordingUploadDesc = resources.getString(R.string.upload_abort_desc);
        confirmDialogHelper.abortRecordingUploadConfirm = resources.getString(R.string.tap_here_to_abort_upload);
        confirmDialogHelper.deleteRecordingDesc = resources.getString(R.string.delete_recording_desc);
        confirmDialogHelper.deleteRecordingConfirm = resources.getString(R.string.delete_recording_confirm);
        confirmDialogHelper.deleteRecordingTitle = resources.getString(R.string.delete_recording_warning);
        confirmDialogHelper.logoutConfirm = resources.getString(R.string.yes_logout);
        confirmDialogHelper.logoutDesc = resources.getString(R.string.logout_confirm);
        confirmDialogHelper.noPlusTitle = resources.getString(R.string.button_operation_declined);
        confirmDialogHelper.noPlusDesc = resources.getString(R.string.button_operation_declined_description);
        confirmDialogHelper.noPremiumSongDesc = resources.getString(R.string.this_song_is_no_premium_song_before);
        confirmDialogHelper.noPremiumSongDesc2 = resources.getString(R.string.this_song_is_no_premium_song);
        confirmDialogHelper.noPremiumCommunitySongDesc = resources.getString(R.string.no_premium_community_song_description);
        confirmDialogHelper.noPlusConfirm = resources.getString(R.string.continue_editing);
        confirmDialogHelper.userNoLoggedConfirm = resources.getString(R.string.button_operation_user_not_logged_description);
        confirmDialogHelper.plusOptionDialogTitle = resources.getString(R.string.plus_option_dialog_title);
        confirmDialogHelper.plusOptionDialogDesc = resources.getString(R.string.plus_option_dialog_description);
        confirmDialogHelper.plusOptionDialogCancelText = resources.getString(R.string.plus_option_dialog_cancel_text);
    }
}
