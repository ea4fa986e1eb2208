package com.beltavia.karaoke.recording.processing;

import java.util.Observable;

/**
 * Tells its observers that the user saved the recording. A single shared instance, created
 * eagerly when the class loads.
 */
public class RecordingSaveObservable extends Observable {
    private static RecordingSaveObservable instance = new RecordingSaveObservable();

    private RecordingSaveObservable() {
    }

    public static RecordingSaveObservable getInstance() {
        return instance;
    }

    public void updateValue(Object data) {
        synchronized (this) {
            setChanged();
            notifyObservers(data);
        }
    }
}
