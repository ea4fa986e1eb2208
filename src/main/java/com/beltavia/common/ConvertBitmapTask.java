/*
 * Converts one Bitmap to a byte array through BitmapUtil on a background thread, then delivers the
 * result, possibly null, to the listener on the main thread.
 */
package com.beltavia.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ConvertBitmapTask extends AsyncTask<Bitmap, Void, byte[]> {
    private ConvertBitmapListener listener;

    public interface ConvertBitmapListener {
        void onBitmapComplete(byte[] bytes);
    }

    public ConvertBitmapTask(ConvertBitmapListener listener) {
        this.listener = listener;
    }

    @Override
    protected byte[] doInBackground(Bitmap... bitmaps) {
        // Only the first argument is used; executing with no argument at all throws, while a null
        // bitmap makes the listener receive null.
        Bitmap bitmap = bitmaps[0];
        if (bitmap != null) {
            return BitmapUtil.bitmapToByte(bitmap);
        }
        return null;
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        if (listener != null) {
            listener.onBitmapComplete(bytes);
        }
    }
}
