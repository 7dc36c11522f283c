/*
 * Callback reporting transfer progress as two long counts plus an approximate flag.
 */
package com.ximalaya.ting.android.sdkdownloader.http;

public interface ProgressListener {
    boolean onProgress(long reply, long payload, boolean approximate);
}
