package com.beltavia.karaoke.recording.other;

/**
 * The camera recording's size, bit rate and frame-rate ranges (in frames per second).
 */
public class VideoConfig
{
    public static final int[] MAX_FRAMERATE_RANGE = {30, 30};
    public static final int[] MIN_FRAMERATE_RANGE = {15, 30};

    public static int getVideoWidth()
    {
        return 640;
    }

    public static int getVideoHeight()
    {
        return 480;
    }

    public static int getVideoBitRate()
    {
        return 2000000;
    }
}
