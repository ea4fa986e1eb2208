/*
 * Copies a Recording's editable settings (privacy, comment permission, description) together with
 * its id, so they can be changed through setters without touching the Recording. The id has no
 * setter and stays as copied. UpdateType names those three settings.
 */
package com.beltavia.karaoke.recording.processing;

import com.beltavia.karaoke.recording.other.Recording;

public class RecordingDataUpdate {
    private String recordingId;
    private int privacy;
    private int allowComments;
    private String desc;

    /**
     * Reads the four values once, so later changes to the Recording do not show up here.
     */
    public RecordingDataUpdate(Recording recording) {
        this.privacy = recording.getPrivacy();
        this.desc = recording.getDesc();
        this.allowComments = recording.getAllowComments();
        this.recordingId = recording.getId();
    }

    public int getAllowComments() {
        return allowComments;
    }

    public String getDesc() {
        return desc;
    }

    public int getPrivacy() {
        return privacy;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public void setAllowComments(int allowComments) {
        this.allowComments = allowComments;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public enum UpdateType {
        PRIVACY,
        COMMENTS,
        DESC
    }
}
