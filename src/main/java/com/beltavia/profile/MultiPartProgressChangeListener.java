package com.beltavia.profile;

public interface MultiPartProgressChangeListener {
    /**
     * progress is in percent of the photo's bytes written into the request body.
     */
    void progressChange(int progress);
}
