package com.qd.smreader.common.data;

/**
 * Result of a {@link DataPullover} pull.
 */
public interface PullListener {
    /** The pulled data of the given type. */
    void onPulled(int type, Object data, DataPullover.PullInfo info);

    /** The pull failed: code is the HTTP status, or -1 without an answer, -2 for bad data. */
    void onError(int type, int code, DataPullover.PullInfo info);
}
