package com.beltavia.signIn;

import java.util.Observable;

/**
 * A single shared instance that tells its observers (SignInManager) about each successful login.
 */
public class LoginObservable extends Observable {
    private static LoginObservable instance = new LoginObservable();

    private LoginObservable() {
    }

    public static LoginObservable getInstance() {
        return instance;
    }

    public void updateValue(Object data) {
        synchronized (this) {
            setChanged();
            notifyObservers(data);
        }
    }
}
