package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's log message: one line that a command logged.
 */
public class LogMessage {

    private final long executionId;
    private final String text;

    LogMessage(long executionId, String text) {
        this.executionId = executionId;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
