package com.beltavia.karaoke.recording.processing;

import java.util.Observable;

/**
 * Tells its observers that a recording was saved. A single shared instance.
 */
public class RecordingSaveObservable extends Observable {
    private static final RecordingSaveObservable instance = new RecordingSaveObservable();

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
