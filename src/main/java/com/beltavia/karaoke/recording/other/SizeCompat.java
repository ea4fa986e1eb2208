/*
 * Immutable pair of width and height, both set once in the constructor and read through getters,
 * with no range checks.
 */
package com.beltavia.karaoke.recording.other;

public class SizeCompat {
    private final int mWidth;
    private final int mHeight;

    public SizeCompat(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

}
