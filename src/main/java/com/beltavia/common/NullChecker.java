package com.beltavia.common;

public class NullChecker {

    public static boolean isAnyObjectNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }
}
