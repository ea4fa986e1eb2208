/*
 * Recording-mode state that starts as CREATE_NEW; isJoinDuoMode reports whether it now holds
 * JOIN_DUO.
 */
package com.beltavia.state;

public class CreateNewRecordingState extends ObservableState
{
    public CreateNewRecordingState()
    {
        super(KaraokeRecordingMode.CREATE_NEW);
    }

    public final boolean isJoinDuoMode()
    {
        return getValue() == KaraokeRecordingMode.JOIN_DUO;
    }
}
