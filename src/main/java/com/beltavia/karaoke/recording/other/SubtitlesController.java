/*
 * Forwards pause, play, seek, stop and time updates to the SubtitleCanvas given at construction.
 * The reference never changes, so a null canvas makes every call a no-op for the controller's
 * whole life.
 */
package com.beltavia.karaoke.recording.other;

/**
 * Controller for subtitle canvas fragment, when fragment hasn't been created yet it just does nothing
 */
public class SubtitlesController {
    private static final String TAG = "SubtitlesController";
    private SubtitleCanvas subtitleCanvas;

    public SubtitlesController(SubtitleCanvas subtitleCanvas) {
        this.subtitleCanvas = subtitleCanvas;
    }

    public void pauseSubtitles() {
        if (subtitleCanvas != null)
            subtitleCanvas.pause();
    }

    public void playSubtitles() {
        if (subtitleCanvas != null)
            subtitleCanvas.play();
    }

    /**
     * playIfStopped becomes the canvas's isPlaying flag, which decides whether play follows the
     * seek.
     */
    public void seekSubtitles(long time, boolean playIfStopped) {
        if (subtitleCanvas != null)
            subtitleCanvas.seek(time, playIfStopped);
    }

    public void stopSubtitles() {
        if (subtitleCanvas != null)
            subtitleCanvas.stop();
    }

    public void updateSubtitlesTime(long time) {
        if (subtitleCanvas != null)
            subtitleCanvas.updateTime(time);
    }
}
