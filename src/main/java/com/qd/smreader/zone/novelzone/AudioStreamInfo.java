package com.qd.smreader.zone.novelzone;

import java.io.Serializable;

/**
 * One audio stream of a voice chapter.
 */
public class AudioStreamInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** In seconds. */
    final int duration;

    /**
     * Parsed from the catalog's duration text, which becomes 0 when it is not an integer.
     */
    public AudioStreamInfo(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
