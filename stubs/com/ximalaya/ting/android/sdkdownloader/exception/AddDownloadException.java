package com.ximalaya.ting.android.sdkdownloader.exception;

/**
 * Stands in for the Ximalaya SDK downloader's failure of an add or a download; getCode() is:
 * DISK_FULL, MAX_SIZE_EXCEEDED, an HTTP status of the track lookup, or FAILED.
 */
public class AddDownloadException extends BaseRuntimeException {
    public static final int DISK_FULL = 1;
    public static final int MAX_SIZE_EXCEEDED = 2;
    public static final int FAILED = -1;

    private final int code;

    public AddDownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
