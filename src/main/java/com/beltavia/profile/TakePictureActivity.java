/*
 * Hosts the camera screen for an avatar or background photo as the view side of
 * TakePictureContract. onCreate binds the views, creates a TakePicturePresenter for the photo type
 * from the intent, attaches itself and then checks camera permission. The presenter receives the
 * texture view only after permission is granted. Clicks, focus taps, resume and pause are passed
 * to the presenter. The presenter calls back to set the overlay, show or hide the progress bar and
 * open CropActivity with the saved file. A denial leads to a new request, the settings screen, or
 * finishing.
 */
package com.beltavia.profile;

import com.beltavia.R;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class TakePictureActivity extends AppCompatActivity implements TakePictureContract.View, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * PhotoOptionsDialog uses this key to pass the PhotoType; without the extra, the presenter
     * gets null.
     */
    public static final String PHOTO_TYPE_KEY = "PHOTO_TYPE";
    private static final String TAG = TakePictureActivity.class.toString();

    /**
     * Marks this activity's request, so EasyPermissions can route its result to the method
     * annotated with this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 6890;

    @BindView(R.id.take_picture_texture_view)
    AutoFitTextureView textureView;

    @BindView(R.id.take_picture_progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.take_picture_overlay)
    ImageView overlayImageView;

    @BindDrawable(R.drawable.avatar_overlay)
    Drawable avatarOverlay;

    @BindDrawable(R.drawable.background_overlay)
    Drawable backgroundOverlay;

    private String[] permissionsList = {Manifest.permission.CAMERA};
    private TakePictureContract.Presenter presenter;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPortraitOrientation();
        setStatusBarColor();
        setContentView(R.layout.activity_take_picture);
        ButterKnife.bind(this);
        // presenter is an instance field, so for each new activity instance it is null here and a
        // new presenter is created.
        if(presenter == null){
            presenter = new TakePicturePresenter((PhotoType) getIntent().getSerializableExtra(PHOTO_TYPE_KEY));
        }
        presenter.setView(this);
        presenter.viewLoaded();
        // Runs after setView and viewLoaded, so the presenter already has its view when
        // permissionsGranted hands over the texture view.
        checkPermissions();
    }

    @SuppressWarnings("deprecation")
    private void setStatusBarColor() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.take_picture_status_bar));
    }

    private void setPortraitOrientation() {
    }

    @OnClick(R.id.take_picture_button)
    void takePictureClicked() {
        presenter.takePictureClicked();
    }

    @OnClick(R.id.take_picture_cancel)
    void cancelClicked() {
        finish();
    }

    @OnClick(R.id.take_picture_swap_camera)
    void swapCameraClicked() {
        presenter.swapCameraClicked();
    }

    @OnClick(R.id.take_picture_texture_view)
    void viewClicked(){
        presenter.requestFocus();
    }

    /**
     * Called directly by checkPermissions, and called again by EasyPermissions once a request with
     * PERMISSION_REQUEST_CODE has been fully granted.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    private void afterPermissionsGranted() {
        presenter.permissionsGranted(textureView);
    }

    private void checkPermissions() {
        if (EasyPermissions.hasPermissions(this, permissionsList)) {
            afterPermissionsGranted();
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // EasyPermissions may show this rationale before the system prompt; the answer comes back
        // through onRequestPermissionsResult.
        EasyPermissions.requestPermissions(this, "In order to update your profile picture we need permissions for camera and storage. Do you accept?",
                PERMISSION_REQUEST_CODE, permissionsList);
    }


    @Override
    public void configProgressBar() {
        int color = getResources().getColor(R.color.take_picture_progress);
        // Tints the spinner's indeterminate drawable with the screen's progress colour.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setBackgroundOverlay() {
        overlayImageView.setBackground(backgroundOverlay);
    }

    @Override
    public void setAvatarOverlay() {
        overlayImageView.setBackground(avatarOverlay);
    }

    @Override
    public void startCropActivity(String fileUrl, PhotoType photoType) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra(CropActivity.PICTURE_URL_KEY, fileUrl);
        intent.putExtra(CropActivity.PHOTO_TYPE_KEY, photoType);
        startActivity(intent);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getHostContext() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the settings screen opened by AppSettingsDialog checks permission again on
        // RESULT_OK and otherwise closes the screen.
        if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){
            if (resultCode == Activity.RESULT_OK) {
                checkPermissions();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result on lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Nothing is done if the activity is already closing, for example after onRationaleDenied.
        if (isFinishing()) {
            return;
        }
        // If the permission is permanently denied, AppSettingsDialog is shown. Otherwise the permission is asked for again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            // A denial that is not permanent asks again, so the prompt returns until the user
            // grants it, denies it permanently or declines the rationale.
            requestPermissions();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }
}
