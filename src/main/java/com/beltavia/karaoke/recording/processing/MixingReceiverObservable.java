/*
 * Process-wide publisher built on java.util.Observable, with a single eagerly created instance,
 * that hands mixing status objects to registered observers.
 */
package com.beltavia.karaoke.recording.processing;

import java.util.Observable;
import java.util.Observer;

public class MixingReceiverObservable extends Observable implements IRecordingMixingObservable {
    private static MixingReceiverObservable instance = new MixingReceiverObservable();

    private MixingReceiverObservable() {
    }

    public static MixingReceiverObservable getInstance() {
        return instance;
    }

    @Override
    public void broadcastUpdate(Object argument) {
        this.updateValue(argument);
    }

    @Override
    public void removeObserver(Observer observer) {
        deleteObserver(observer);
    }

    @Override
    public void setObserver(Observer observer) {
        addObserver(observer);
    }

    public void updateValue(Object data) {
        // setChanged must come before notifyObservers or no observer is called; the lock keeps the
        // two steps together across threads.
        synchronized (this) {
            setChanged();
            notifyObservers(data);
        }
    }

}
