/*
 * Static helpers show the app's dialogs: three permission prompts whose Yes button opens this
 * app's settings page, a reused headphones warning, and confirm dialogs built from string
 * resources and handed to ConfirmDialog. Shared static state ties the calls together.
 * isDialogShowing blocks a second permission prompt while one is open, and headphonesWarning keeps
 * one warning per Context, so repeated calls show the same instance.
 */
package com.beltavia.karaoke.recording.other;

import com.beltavia.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.beltavia.common.ConfirmDialog;

public class DialogHelper {
    /**
     * Only showMissingStoragePermissionsDialog assigns this; the other prompts use local builders.
     */
    private static AlertDialog.Builder builder;
    private static HeadphonesWarningDialogNew headphonesWarning;
    /**
     * Set before show and cleared only by each prompt's dismiss listener. While it is true, all
     * three permission prompts return without showing anything, even for a different permission.
     */
    private static boolean isDialogShowing;
    /**
     * A no-op listener shared by every No button; the alert dialog still closes on the click
     * through its default button handling.
     */
    private static DialogInterface.OnClickListener emptyClickListener;

    static {
        DialogHelper.isDialogShowing = false;
        DialogHelper.headphonesWarning = null;
        DialogHelper.emptyClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
            }
        };
    }

    private static void startAppSettingsForPermissions(final Context context) {
        // Opens the app-details settings screen for this package, where the user can grant
        // permissions by hand.
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
    private static AlertDialog.Builder getBuilder(final Context context) {
        return new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
    }

    /**
     * Does nothing when no warning exists or it is hidden; the instance stays cached for reuse.
     */
    public static void hideHeadphonesWarning() {
        if (DialogHelper.headphonesWarning != null && DialogHelper.headphonesWarning.isShowing()) {
            DialogHelper.headphonesWarning.dismiss();
        }
    }

    private static void setPermissionDecisionButtons(final Context context, final AlertDialog.Builder builder) {
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                startAppSettingsForPermissions(context);
            }
        });
        builder.setNegativeButton(android.R.string.no, DialogHelper.emptyClickListener);
    }

    /**
     * Passes the same title, message and button strings as showStopProcessingRecording, with the
     * continue label as the second button.
     */
    public static void showDeleteRecordingDialog(final Context context, final ConfirmDialog.IConfirmDialogCallback callback) {
        new ConfirmDialog(context, context.getString(R.string.stop_processing_dialog_title), context.getString(R.string.stop_processing_dialog_message), context.getString(R.string.stop_processing_dialog_button), context.getString(R.string.StopRecordingContinueButton), callback);
    }

    public static void showHeadphonesWarning(final Context context) {
        // Compares Contexts by reference: the cached warning is reused only for the same Context
        // instance. Any other Context creates a new warning and replaces the cache, so
        // hideHeadphonesWarning no longer reaches the earlier one.
        if (DialogHelper.headphonesWarning != null && DialogHelper.headphonesWarning.getContext() == context) {
            if (!DialogHelper.headphonesWarning.isShowing()) {
                DialogHelper.headphonesWarning.show();
            }
        } else {
            (DialogHelper.headphonesWarning = new HeadphonesWarningDialogNew(context)).show();
        }
    }

    public static void showMissingAudioPermissionDialog(final Context context, final String message) {
        if (DialogHelper.isDialogShowing) {
            return;
        }
        final AlertDialog.Builder builder = getBuilder(context);
        builder.setTitle(context.getString(R.string.allow_access_to_microphone_dialog_title));
        builder.setMessage(message);
        setPermissionDecisionButtons(context, builder);
        // Set before show so that a second call arriving before dismissal is rejected; the dismiss
        // listener resets it however the dialog closes.
        DialogHelper.isDialogShowing = true;
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                DialogHelper.isDialogShowing = false;
            }
        });
        builder.show();
    }

    public static void showMissingCameraPermissionsDialog(final Context context) {
        if (DialogHelper.isDialogShowing) {
            return;
        }
        final AlertDialog.Builder builder = getBuilder(context);
        builder.setTitle(context.getString(R.string.allow_access_to_camera_dialog_title));
        builder.setMessage(context.getString(R.string.allow_access_to_camera_dialog_message));
        setPermissionDecisionButtons(context, builder);
        DialogHelper.isDialogShowing = true;
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                DialogHelper.isDialogShowing = false;
            }
        });
        builder.show();
    }

    public static void showMissingStoragePermissionsDialog(final Context context) {
        if (DialogHelper.isDialogShowing) {
            return;
        }
        (DialogHelper.builder = getBuilder(context)).setTitle(context.getString(R.string.allow_access_to_storage_dialog_title));
        DialogHelper.builder.setMessage(context.getString(R.string.allow_access_to_storage_dialog_message));
        setPermissionDecisionButtons(context, DialogHelper.builder);
        DialogHelper.isDialogShowing = true;
        DialogHelper.builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                DialogHelper.isDialogShowing = false;
            }
        });
        DialogHelper.builder.show();
    }

    public static void showPremiumRequestDialog(final Context context, final ConfirmDialog.IConfirmDialogCallback callback) {
        new ConfirmDialog(context, context.getString(R.string.premium_request_dialog_title), context.getString(R.string.premium_request_dialog_message), context.getString(R.string.premium_request_dialog_button), context.getString(R.string.premium_request_dialog_cancel_button), callback);
    }

    /**
     * Uses save_dialog_button_retry as the confirm label and the same continue label as the stop
     * dialogs.
     */
    public static void showRetryRecordingDialog(final Context context, final ConfirmDialog.IConfirmDialogCallback callback) {
        new ConfirmDialog(context, context.getString(R.string.retry_processing_dialog_title), context.getString(R.string.retry_processing_dialog_message), context.getString(R.string.save_dialog_button_retry), context.getString(R.string.StopRecordingContinueButton), callback);
    }

    public static void showStopProcessingRecording(final Context context, final ConfirmDialog.IConfirmDialogCallback callback) {
        new ConfirmDialog(context, context.getString(R.string.stop_processing_dialog_title), context.getString(R.string.stop_processing_dialog_message), context.getString(R.string.stop_processing_dialog_button), context.getString(R.string.StopRecordingContinueButton), callback);
    }
}
