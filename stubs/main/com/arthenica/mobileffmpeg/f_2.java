package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's log message: one line that a command logged.
 */
public class f_2 {

    private final long executionId;
    private final String text;

    f_2(long executionId, String text) {
        this.executionId = executionId;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
