/*
 * Keeps playback time as a wall clock instead of audio frames. The position is the stored
 * positionMs plus the time elapsed since start, so playing from 2000 ms for 500 ms reads 2500.
 * Pause folds that elapsed time into positionMs, seek restarts the clock at the new position, and
 * stop resets it to zero.
 */
package stubs;

import com.beltavia.karaoke.recording.processing.player.EffectPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libAudio's player behind EffectPlayer's external functions (the take and the
 * soundtrack played together through the audio output): it plays nothing and keeps the settings
 * and a playback clock, which play, pause, seek and stop move.
 */
@Implements(EffectPlayer.class)
public class ShadowEffectPlayer {

    public String voicePath, soundtrackPath;
    public double voiceVolume = 1, songVolume = 1;
    public boolean reverb;
    public int recordingDelay;
    private double positionMs;
    private long startedAt = -1;

    /** Where playback is now, in milliseconds. */
    public double position() {
        return startedAt < 0 ? positionMs : positionMs + (System.currentTimeMillis() - startedAt);
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    @Implementation
    protected void audioInitAudio(int samplerate, int buffersize) {
    }

    @Implementation
    protected void audioLoadRecordingPlayer(String audioPath, int audioLength) {
        voicePath = audioPath;
    }

    @Implementation
    protected void audioLoadSoundtrackPlayer(String audioPath, int audioLength) {
        soundtrackPath = audioPath;
    }

    @Implementation
    protected void audioLoadSongPlayerFromRes(String audioPath, int offset, int audioLength) {
        soundtrackPath = audioPath;
    }

    @Implementation
    protected void audioStartPlaying() {
        if (startedAt < 0) startedAt = System.currentTimeMillis();
    }

    @Implementation
    protected void audioPausePlaying() {
        positionMs = position();
        startedAt = -1;
    }

    @Implementation
    protected void audioSeek(double pos) {
        positionMs = pos;
        if (startedAt >= 0) startedAt = System.currentTimeMillis();
    }

    @Implementation
    protected void audioStop() {
        positionMs = 0;
        startedAt = -1;
    }

    @Implementation
    protected void audioClose() {
        audioStop();
    }

    @Implementation
    protected void audioSetRecordingVolume(double volume) {
        voiceVolume = volume;
    }

    @Implementation
    protected void audioSetSongVolume(double volume) {
        songVolume = volume;
    }

    @Implementation
    protected void audioEnableReverb(boolean enable) {
        reverb = enable;
    }

    @Implementation
    protected void audioSetReverbSettings(double dry, double wet, double width, double damp, double room, double predelay) {
    }

    @Implementation
    protected void synchronizePlayers(int delay, int recordingDelay) {
        this.recordingDelay = recordingDelay;
    }
}
