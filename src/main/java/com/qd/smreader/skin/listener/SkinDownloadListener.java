package com.qd.smreader.skin.listener;

/**
 * Result of a skin download: the saved skin's path, or failure.
 */
public interface SkinDownloadListener {
    void downloadSuccess(String skinPath);

    void downloadFailed();
}
