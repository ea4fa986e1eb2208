package com.beltavia.common;

/**
 * A handled server response other than the data that was asked for.
 */
public enum ResponseHandleStatus {
    LINKS_REFRESHED
}
