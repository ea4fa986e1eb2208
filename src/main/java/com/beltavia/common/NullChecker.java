package com.beltavia.common;

public class NullChecker {

    /** True when any of the given objects is null. */
    public static boolean isAnyObjectNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }
}
