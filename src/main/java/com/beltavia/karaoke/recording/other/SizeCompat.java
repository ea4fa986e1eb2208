package com.beltavia.karaoke.recording.other;

/**
 * Immutable width and height pair, kept as given with no range check.
 */
public class SizeCompat {
    private final int mWidth;
    private final int mHeight;

    public SizeCompat(int mWidth, int mHeight) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

}
