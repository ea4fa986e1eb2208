package com.beltavia.karaoke.recording.main;

import android.graphics.Bitmap;
import android.os.Parcelable;

/**
 * What the save screen's view and activity ask of its presenter.
 */
public interface ISavePresenter {
    void setSongData(Parcelable songData);

    void setViewCallback(ISaveViewController viewCallback);

    void viewLoaded();

    void viewSetUp();

    void closeClicked();

    void saveClicked();

    void allowCommentsClicked();

    void publicStatusClicked();

    void descriptionTextChanged(String text);

    boolean isVideo();

    Bitmap getVideoBitmap();
}
