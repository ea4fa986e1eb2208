/*
 * Copies each string resource that InfoDialogHelper marks with BindString into the matching field,
 * reading them through a context's resources.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

public class InfoDialogHelper_ViewBinding implements Unbinder {
    @Deprecated
    public InfoDialogHelper_ViewBinding(InfoDialogHelper infoDialogHelper, View view) {
        // Uses only the view's context, so binding through a dialog's window view gives the same
        // strings as passing that context directly.
        this(infoDialogHelper, view.getContext());
    }

    public InfoDialogHelper_ViewBinding(InfoDialogHelper infoDialogHelper, Context context) {
        // All fourteen strings are read eagerly from one Resources object, so they follow the
        // context's configuration at bind time.
        Resources res = context.getResources();
        infoDialogHelper.warningTitle = res.getString(
                R.string.warn_title);
        infoDialogHelper.logIn = res.getString(R.string.dashboard_login_signup);
        infoDialogHelper.likeNoLoggedInfo = res.getString(
                R.string.subscribe_warning_want_to_subscribe);
        infoDialogHelper.noLoggedInfo = res.getString(R.string.comments_want_to_subscribe);
        infoDialogHelper.commentNoLoggedInfo = res.getString(
                R.string.comments_want_to_leave_comment);
        infoDialogHelper.likeCommentNoLoggedInfo = res.getString(
                R.string.subscribe_warning_warn_comments);
        infoDialogHelper.commentsTitle = res.getString(R.string.comments_title);
        infoDialogHelper.commentsDesc = res.getString(R.string.comments_info_about);
        infoDialogHelper.commentsConfirm = res.getString(R.string.comments_friendly_tip);
        infoDialogHelper.errorTitle = res.getString(R.string.error_header);
        infoDialogHelper.actionErrorDesc = res.getString(R.string.error_action);
        infoDialogHelper.fetchRecordingsErrorDesc = res.getString(R.string.error_fetch);
        infoDialogHelper.loadRecordingErrorDesc = res.getString(R.string.error_load);
        infoDialogHelper.errorConfirmText = res.getString(R.string.error_confirm);
    }

    /**
     * Nothing is released here; the fields keep their strings after unbind.
     */
    @Override
    public void unbind() {

    }
}
