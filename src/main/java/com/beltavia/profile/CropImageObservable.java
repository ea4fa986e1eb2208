package com.beltavia.profile;

import java.util.Observable;
import java.util.Observer;

/**
 * A single shared instance that publishes each new profile photo as a CropImageData: the uploaded
 * URL after a crop, or "" after a remove.
 */
public class CropImageObservable extends Observable {
    private static CropImageObservable instance = new CropImageObservable();

    private CropImageObservable() {
    }

    public static CropImageObservable getInstance() {
        return instance;
    }

    public void removeObserver(Observer observer) {
        deleteObserver(observer);
    }

    /**
     * Without setChanged, notifyObservers does nothing. Both calls run under one lock so that
     * concurrent updates cannot clear each other's changed flag.
     */
    public void updateValue(Object data) {
        synchronized (this) {
            setChanged();
            notifyObservers(data);
        }
    }
}
