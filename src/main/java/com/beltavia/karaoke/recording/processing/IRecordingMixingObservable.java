/*
 * Lets a java.util.Observer follow recording mixing through the updates sent by broadcastUpdate.
 */
package com.beltavia.karaoke.recording.processing;

import java.util.Observer;

public interface IRecordingMixingObservable {
    void setObserver(Observer observer);
    void removeObserver(Observer observer);
    void broadcastUpdate(Object argument);
}
