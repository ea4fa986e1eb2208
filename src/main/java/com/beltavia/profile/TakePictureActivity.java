package com.beltavia.profile;

import a6.b_2;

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

import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * Camera screen. The presenter drives the camera, and this class handles layout, overlays and
 * permission callbacks.
 */
public class TakePictureActivity extends AppCompatActivity implements TakePictureContract.View, b_2.a_2, b_2.b_3 {

    public static final String PHOTO_TYPE_KEY = "PHOTO_TYPE";
    private static final String TAG = TakePictureActivity.class.toString();

    private static final int PERMISSION_REQUEST_CODE = 6890;

    @BindView
    AutoFitTextureView textureView;

    @BindView
    ProgressBar progressBar;

    @BindView
    ImageView overlayImageView;

    @BindDrawable
    Drawable avatarOverlay;

    @BindDrawable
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

    @OnClick
    void takePictureClicked() {
        presenter.takePictureClicked();
    }

    @OnClick
    void cancelClicked() {
        finish();
    }

    @OnClick
    void swapCameraClicked() {
        presenter.swapCameraClicked();
    }

    @OnClick
    void viewClicked(){
        presenter.requestFocus();
    }

    @a6.a_2(PERMISSION_REQUEST_CODE)
    private void afterPermissionsGranted() {
        // The camera needs the bound texture view, so this must not run before ButterKnife
        // binding.
        presenter.permissionsGranted(textureView);
    }

    private void checkPermissions() {
        if (b_2.a(this, permissionsList)) {
            afterPermissionsGranted();
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        b_2.f(this, "In order to update your profile picture we need permissions for camera and storage. Do you accept?",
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
        b_2.d(requestCode, permissions, grantResults, this);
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
        // If b_2.h holds, AppSettingsDialog is shown. Otherwise the permission is asked for again.
        if (b_2.h(this, perms)) {
            new AppSettingsDialog.Builder(this).a().d();
        } else {
            requestPermissions();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }
}
