/*
 * Holds the current voice and soundtrack gains, along with separate saved pairs for headphones and
 * speaker output; all of them start at 1. startEdit snapshots the current pair and rollbackEdit
 * restores it. applyEdit ends the edit, copies the current pair into the headphones or speaker
 * preference and also persists it in PlayerModel's shared preferences. restoreHeadsetVolume and
 * restoreSpeakerVolume copy a saved pair back into the current gains.
 */
package com.beltavia.karaoke.recording.other;

import com.beltavia.common.PlayerModel;

public class VolumeControl {

    private float voiceVolume;
    private float soundtrackVolume;
    /**
     * Snapshot taken by startEdit and read only by rollbackEdit.
     */
    private float undoVoiceVolume;
    private float undoSoundtrackVolume;
    private float headphonesVoiceVolumePreference;
    private float headphonesSoundtrackVolumePreference;
    private float speakerVoiceVolumePreference;
    private float speakerSoundtrackVolumePreference;
    private boolean inEdit;


    public VolumeControl() {
        this.voiceVolume = this.soundtrackVolume = 1;
        this.undoVoiceVolume = this.undoSoundtrackVolume = 1;
        this.speakerVoiceVolumePreference = this.speakerSoundtrackVolumePreference = 1;
        this.headphonesVoiceVolumePreference = this.headphonesSoundtrackVolumePreference = 1;
        this.inEdit = false;
    }

    /**
     * Saves the current pair whether or not an edit was started. The stored string is the voice
     * gain, then '#', then the soundtrack gain; for example, 0.5 and 1.0 give "0.5#1.0". Without
     * shared preferences, only the in-memory preference changes.
     */
    public void applyEdit(boolean saveHeadphones) {
        this.inEdit = false;
        if (saveHeadphones) {
            this.headphonesSoundtrackVolumePreference = this.soundtrackVolume;
            this.headphonesVoiceVolumePreference = this.voiceVolume;
            if(PlayerModel.getInstance().getSharedPreferences() != null)
                PlayerModel.getInstance().getSharedPreferences().edit().putString("headphonesVolume", voiceVolume + "#" + soundtrackVolume).apply();
        } else {
            this.speakerSoundtrackVolumePreference = this.soundtrackVolume;
            this.speakerVoiceVolumePreference = this.voiceVolume;
            if(PlayerModel.getInstance().getSharedPreferences() != null)
                PlayerModel.getInstance().getSharedPreferences().edit().putString("speakerVolume", voiceVolume + "#" + soundtrackVolume).apply();
        }
    }

    public float getSoundtrackVolume() {
        return this.soundtrackVolume;
    }

    public float getVoiceVolume() {
        return this.voiceVolume;
    }

    public void restoreHeadsetVolume() {
        this.setVoiceVolume(this.headphonesVoiceVolumePreference);
        this.setSoundtrackVolume(this.headphonesSoundtrackVolumePreference);
    }

    public void restoreSpeakerVolume() {
        this.setVoiceVolume(this.speakerVoiceVolumePreference);
        this.setSoundtrackVolume(this.speakerSoundtrackVolumePreference);
    }

    /**
     * Does nothing without a prior startEdit, or once applyEdit has ended the edit.
     */
    public void rollbackEdit() {
        if (this.inEdit) {
            this.voiceVolume = this.undoVoiceVolume;
            this.soundtrackVolume = this.undoSoundtrackVolume;
            this.inEdit = false;
        }
    }

    /**
     * Leaves the current gains unchanged; restoreHeadsetVolume is what applies these values.
     */
    public void setHeadphonesVolumePreference(float voiceVolume, float soundtrackVolume) {
        this.headphonesVoiceVolumePreference = voiceVolume;
        this.headphonesSoundtrackVolumePreference = soundtrackVolume;
    }

    /**
     * No range check is made; the value is stored as given.
     */
    public void setSoundtrackVolume(float value) {
        this.soundtrackVolume = value;
    }

    public void setSpeakerVolumePreference(float voiceVolume, float soundtrackVolume) {
        this.speakerVoiceVolumePreference = voiceVolume;
        this.speakerSoundtrackVolumePreference = soundtrackVolume;
    }

    public void setVoiceVolume(float value) {
        this.voiceVolume = value;
    }

    public void startEdit() {
        this.inEdit = true;
        this.undoSoundtrackVolume = this.soundtrackVolume;
        this.undoVoiceVolume = this.voiceVolume;
    }
}
