/*
 * Decodes image bytes on a background thread, rotates the bitmap and can also flip it, and writes
 * the result as PNG to the given path. It then reports success or failure through
 * ISavePictureCallback in onPostExecute. Only the first byte array passed to execute is used.
 */
package com.beltavia.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SavePictureAsyncTask extends AsyncTask<byte[], Void, Boolean> {

    private static final String TAG = SavePictureAsyncTask.class.toString();

    private String fileUrl;
    private int orientation;
    private boolean frontCamera;
    private ISavePictureCallback callback;


    public SavePictureAsyncTask(String fileUrl, int orientation, boolean frontCamera, ISavePictureCallback callback) {
        this.fileUrl = fileUrl;
        this.orientation = orientation;
        this.frontCamera = frontCamera;
        this.callback = callback;
    }

    private Bitmap getNormalizedBitmap(byte[] data, int orientation, boolean frontCamera) {
        // The bytes must decode to an image, because normalizeImage reads the width and height of
        // this bitmap straight away.
        final Bitmap rawBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return normalizeImage(rawBitmap, orientation, frontCamera);
    }

    public static Bitmap normalizeImage(Bitmap source, float degrees, boolean flip) {
        Matrix matrix = new Matrix();
        if (flip) {
            // The flip is pre-concatenated, so it is applied before the rotation added by
            // postRotate: the image is mirrored top to bottom and then turned by degrees.
            matrix.preScale(1f, -1f);
        }

        matrix.postRotate(degrees);
        // With filter true the result is smoothed; for 90 or 270 degrees the output's width and
        // height are swapped, because the size follows the transformed bounds.
        return Bitmap.createBitmap(source, 0, 0,
                source.getWidth(), source.getHeight(), matrix, true);
    }

    private boolean saveBitmapToFile(Bitmap bitmap){
        try {
            FileOutputStream fileOutStream = new FileOutputStream(fileUrl);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutStream);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // False is returned only when the file cannot be opened.
            return false;
        }
    }


    @Override
    protected Boolean doInBackground(byte[]... bytes) {
        Bitmap picture = getNormalizedBitmap(bytes[0], orientation, frontCamera);
        return saveBitmapToFile(picture);
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        super.onPostExecute(saved);
        if(saved){
            callback.success();
        }else {
            callback.failure();
        }

    }

    public interface ISavePictureCallback{
        void success();
        void failure();
    }
}
