package com.qd.smreader.download;

/**
 * Download defaults shared by every download.
 */
public final class DownloadData {
    /**
     * volatile, so a method set on one thread is seen by others. It is 0 until first set.
     */
    private static volatile int payMethod;

    private DownloadData() {
    }

    /** The pay method the last payment used, the default for the next one. */
    public static int getPayMethod() {
        return payMethod;
    }

    public static void setPayMethod(int method) {
        payMethod = method;
    }
}
