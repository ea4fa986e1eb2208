package com.beltavia.state;

public abstract class RecordingStateReset
{
    /**
     * Puts the division selection and division state back to ALL and the recording mode back to
     * CREATE_NEW.
     */
    public static final void resetRecordingState()
    {
        AppSettings.SettingsAccessors accessors = AppSettings.accessors;

        accessors.getDivisionSelection().setDivision(RecordingSongDivision.ALL);
        accessors.getSongDivisionState().setDivision(RecordingSongDivision.ALL);
        accessors.getRecordingMode().setValue(KaraokeRecordingMode.CREATE_NEW);
    }
}
