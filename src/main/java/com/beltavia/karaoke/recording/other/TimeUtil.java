/*
 * Formats a millisecond duration as minutes:seconds, or as hours:minutes:seconds from one hour up,
 * with the seconds always two digits.
 */
package com.beltavia.karaoke.recording.other;

public class TimeUtil {
    /**
     * Non-positive durations give a zero string. Integer division already truncates, so Math.floor
     * changes nothing. For example, 3,725,000 ms gives 3725 s, 62 min and 1 h, so min is 2 and sec
     * is 5: the result is 1:02:05 with leading zeros or 1:2:05 without. leadingZeros must not be
     * null, since it is unboxed.
     */
    public static String getDurationText(long duration, Boolean leadingZeros) {
        if (duration <= 0) {
            if (leadingZeros) {
                return "00:00";
            }
            return "0:00";
        }
        int seconds = (int) Math.floor(duration / 1000L);
        int minutes = (int) Math.floor(seconds / 60);
        int hours = (int) Math.floor(minutes / 60);

        String durationText = "";

        if (hours > 0) {
            durationText += hours + ":";
            int min = minutes-(hours*60);
            if (min < 10 && leadingZeros) {
                durationText += "0" + min + ":";
            } else {
                durationText += min + ":";
            }
        } else {
            if (minutes < 10 && leadingZeros) {
                durationText = "0" + minutes + ":";
            } else {
                durationText = minutes + ":";
            }
        }

        int sec = seconds-(minutes*60);
        if (sec < 10) {
            durationText += "0" + sec;
        } else {
            durationText += sec;
        }
        return durationText;
    }

    public static String getDurationText(long duration) {

        return getDurationText(duration, false);
    }
}
