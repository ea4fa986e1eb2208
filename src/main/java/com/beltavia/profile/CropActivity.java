/*
 * onCreate reads the extras and loads the picture scaled down to at most MAX_PICTURE_SIZE. It
 * hands the picture to CropView with the aspect ratio for the photo type. Apply cuts the bitmap to
 * the frame mapped into picture pixels and starts PutPhotoDataTask, with this activity as both the
 * result listener and the progress listener. Success publishes the URL and closes the screen. Each
 * failure shows a message and re-enables Apply, so the user can try again. picture and photoType
 * are set once in onCreate and are read by upload and photoUpdated.
 */
package com.beltavia.profile;

import com.beltavia.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user crop a picture (a gallery pick's PICTURE_URI or a taken picture's PICTURE_URL) to
 * the PHOTO_TYPE's shape, uploads the crop as that photo and publishes its new URL through
 * CropImageObservable.
 */
public class CropActivity extends AppCompatActivity implements UpdatePhotoResponseListener, MultiPartProgressChangeListener {

    public static final String PICTURE_URI_KEY = "PICTURE_URI";
    public static final String PICTURE_URL_KEY = "PICTURE_URL";
    public static final String PHOTO_TYPE_KEY = "PHOTO_TYPE";

    /**
     * A picture is read at most this long on its longer side.
     */
    private static final int MAX_PICTURE_SIZE = 2048;

    private CropView cropView;
    private ProgressBar progressBar;
    private TextView errorTextView;
    private View applyButton;

    private PhotoType photoType;
    private Bitmap picture;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.crop_view);
        progressBar = findViewById(R.id.crop_progress_bar);
        errorTextView = findViewById(R.id.crop_error_text_view);
        applyButton = findViewById(R.id.crop_apply_button);
        findViewById(R.id.crop_cancel_button).setOnClickListener(view -> finish());
        applyButton.setOnClickListener(view -> upload());

        // A missing type is null, which is not AVATAR, so it gets the wide 16:9 frame.
        photoType = (PhotoType) getIntent().getSerializableExtra(PHOTO_TYPE_KEY);
        Uri uri = getIntent().getParcelableExtra(PICTURE_URI_KEY);
        // The URI extra wins; otherwise the path string becomes a file URI. With neither extra
        // present, new File(null) throws NullPointerException.
        picture = loadPicture(uri != null ? uri : Uri.fromFile(new File(getIntent().getStringExtra(PICTURE_URL_KEY))));
        if (picture == null) {
            showError(R.string.crop_picture_error);
            // This comes after showError, which enables the button, so that upload can never run
            // with a null picture.
            applyButton.setEnabled(false);
            return;
        }
        // An avatar is square, a background is a wide strip.
        cropView.setPicture(picture, photoType == PhotoType.AVATAR ? 1f : 16f / 9f);
    }

    private Bitmap loadPicture(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes no pixels and only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // inSampleSize doubles until the longer side fits. For 5000x3000, 5000/1 and 5000/2 are
        // over 2048 but 5000/4 = 1250 is not, so the decoded picture is about 1250x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_PICTURE_SIZE) {
            options.inSampleSize *= 2;
        }
        return decode(uri, options);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        // The stream is opened anew for each pass because the bounds pass consumed the previous
        // one.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void upload() {
        // This is the frame in picture pixels, as CropView.getTransformation describes.
        RectF crop = cropView.getTransformation().forSize(cropView.getShownSize());
        // Rounding can put the rectangle a pixel outside the bitmap. The clamps keep it inside,
        // because createBitmap throws IllegalArgumentException when the region goes past the edge.
        int left = Math.max(0, Math.round(crop.left)), top = Math.max(0, Math.round(crop.top));
        int width = Math.min(Math.round(crop.width()), picture.getWidth() - left);
        int height = Math.min(Math.round(crop.height()), picture.getHeight() - top);
        Bitmap cropped = Bitmap.createBitmap(picture, left, top, width, height);

        // Disabled so that a second tap cannot start a second upload. Only showError enables it
        // again.
        applyButton.setEnabled(false);
        errorTextView.setVisibility(View.GONE);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        // Each upload gets its own PhotoResponseThread.
        new PutPhotoDataTask(this, cropped, photoType, this, this, new PhotoResponseThread()).execute();
    }

    private void showError(int textId) {
        progressBar.setVisibility(View.GONE);
        errorTextView.setText(textId);
        errorTextView.setVisibility(View.VISIBLE);
        applyButton.setEnabled(true);
    }

    @Override
    public void photoUpdated(String url) {
        progressBar.setVisibility(View.GONE);
        // Observers receive the new photo before the screen finishes.
        CropImageObservable.getInstance().updateValue(new CropImageData(photoType, url));
        finish();
    }

    @Override
    public void photoUploadFailed(boolean saveError) {
        // saveError chooses the message; every other failure path below uses the upload message.
        showError(saveError ? R.string.crop_save_error : R.string.crop_upload_error);
    }

    @Override
    public void responseParseException() {
        showError(R.string.crop_upload_error);
    }

    @Override
    public void requestFailure() {
        showError(R.string.crop_upload_error);
    }

    @Override
    public void progressChange(int progress) {
        progressBar.setProgress(progress);
    }
}
