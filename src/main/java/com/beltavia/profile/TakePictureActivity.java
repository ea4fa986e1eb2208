package com.beltavia.profile;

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

/**
 * Camera screen. The presenter drives the camera, and this class handles layout, overlays and
 * permission callbacks.
 */
public class TakePictureActivity extends AppCompatActivity implements TakePictureContract.View, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    public static final String PHOTO_TYPE_KEY = "PHOTO_TYPE";
    private static final String TAG = TakePictureActivity.class.toString();

    private static final int PERMISSION_REQUEST_CODE = 6890;

    @BindView(2131362570)
    AutoFitTextureView textureView;

    @BindView(2131362572)
    ProgressBar progressBar;

    @BindView(2131362575)
    ImageView overlayImageView;

    @BindDrawable(2131230951)
    Drawable avatarOverlay;

    @BindDrawable(2131230956)
    Drawable backgroundOverlay;

    private String[] permissionsList = {Manifest.permission.CAMERA};
    private TakePictureContract.Presenter presenter;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPortraitOrientation();
        setStatusBarColor();
        setContentView(2131558606);
        ButterKnife.bind(this);
        // The presenter is made only once, from the PHOTO_TYPE_KEY extra that PhotoOptionsDialog
        // puts on the intent.
        if(presenter == null){
            presenter = new TakePicturePresenter((PhotoType) getIntent().getSerializableExtra(PHOTO_TYPE_KEY));
        }
        presenter.setView(this);
        presenter.viewLoaded();
        // Runs after viewLoaded. The camera only gets textureView in afterPermissionsGranted, once
        // the permission is held.
        checkPermissions();
    }

    @SuppressWarnings("deprecation")
    private void setStatusBarColor() {
        getWindow().setStatusBarColor(getResources().getColor(2131100898));
    }

    private void setPortraitOrientation() {
    }

    @OnClick(2131362573)
    void takePictureClicked() {
        presenter.takePictureClicked();
    }

    @OnClick(2131362571)
    void cancelClicked() {
        finish();
    }

    @OnClick(2131362574)
    void swapCameraClicked() {
        presenter.swapCameraClicked();
    }

    @OnClick(2131362570)
    void viewClicked(){
        presenter.requestFocus();
    }

    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    private void afterPermissionsGranted() {
        // The camera needs the bound texture view, so this must not run before ButterKnife
        // binding.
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
        EasyPermissions.requestPermissions(this, "In order to update your profile picture we need permissions for camera and storage. Do you accept?",
                PERMISSION_REQUEST_CODE, permissionsList);
    }


    @Override
    public void configProgressBar() {
        int color = getResources().getColor(2131100864);
        // SRC_ATOP tints the spinner's own pixels and keeps its transparency.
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
        // Literal keys. "PHOTO_TYPE" equals PHOTO_TYPE_KEY, the key this screen is opened with.
        intent.putExtra("PICTURE_URL", fileUrl);
        intent.putExtra("PHOTO_TYPE", photoType);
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
        // RESULT_OK re-runs the permission check. Any other result closes the screen.
        if(requestCode == 16061){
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
        // presenter is always set by onCreate, which runs before onResume.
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
        // Passes the result on with this activity as the receiver of the granted and denied
        // callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Refusing the rationale closes the screen instead of asking again.
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A closing activity must not open new dialogs or permission prompts.
        if (isFinishing()) {
            return;
        }
        // If the permission is permanently denied, AppSettingsDialog is shown. Otherwise the permission is asked for again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            requestPermissions();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }
}
