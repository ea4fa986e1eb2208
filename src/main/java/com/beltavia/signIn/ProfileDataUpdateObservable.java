package com.beltavia.signIn;

import java.util.Observable;

/**
 * Tells its observers that the user's profile data (such as Plus) has changed. A single shared
 * instance.
 */
public class ProfileDataUpdateObservable extends Observable {
    private static final ProfileDataUpdateObservable instance = new ProfileDataUpdateObservable();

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
