/*
 * Scales a source size to cover a destination size while keeping the source's aspect ratio,
 * filling one axis exactly and letting the other overflow.
 */
package com.beltavia.karaoke.recording.other;

public class DimensionUtil {
    /**
     * Matches height first and switches to width-matching if the width comes out short. For source
     * 1920x1080 into 1080x1920, ratio 0.5625 gives width 3413, which covers 1080, so the result is
     * 3413x1920.
     */
    public static SizeCompat fitByHeightWithRatio(SizeCompat source, SizeCompat scaledDestSize) {
        float ratio = ((float) source.getHeight()) / scaledDestSize.getHeight();
        int height = scaledDestSize.getHeight();
        int width = (int) (source.getWidth() / ratio);
        if (width < scaledDestSize.getWidth()) {
            return fitByWidthWithRatio(source, scaledDestSize);
        }
        return new SizeCompat(width, height);
    }

    public static SizeCompat fitByWidthWithRatio(SizeCompat source, SizeCompat scaledDestSize) {
        float ratio = ((float) source.getWidth()) / scaledDestSize.getWidth();
        int width = scaledDestSize.getWidth();
        int height = (int) (source.getHeight() / ratio);
        if (height < scaledDestSize.getHeight()) {
            return fitByHeightWithRatio(source, scaledDestSize);
        }
        return new SizeCompat(width, height);
    }

    public static SizeCompat fitByRatioWithWidth(SizeCompat source, int width) {
        return new SizeCompat(width, (int) (width / (((float) source.getWidth()) / source.getHeight())));
    }
}
