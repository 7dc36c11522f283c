package com.ximalaya.ting.android.sdkdownloader.exception;

/**
 * Stands in for the Ximalaya SDK downloader's base exception.
 */
public class BaseRuntimeException extends RuntimeException {
    public BaseRuntimeException(String message) {
        super(message);
    }
}
