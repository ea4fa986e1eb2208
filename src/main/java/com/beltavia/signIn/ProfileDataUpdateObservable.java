package com.beltavia.signIn;

import java.util.Observable;

/**
 * A single shared instance that tells its observers that the stored profile (Plus) data changed.
 */
public class ProfileDataUpdateObservable extends Observable {
    private static ProfileDataUpdateObservable instance = new ProfileDataUpdateObservable();

    private ProfileDataUpdateObservable() {
    }

    public static ProfileDataUpdateObservable getInstance() {
        return instance;
    }

    public void updateValue() {
        synchronized (this) {
            setChanged();
            notifyObservers();
        }
    }
}
