/*
 * Shows the message as a short Android toast using the downloader's context.
 */
package com.ximalaya.ting.android.sdkdownloader;

import android.widget.Toast;

final class ShowToastTask implements Runnable {
    final Downloader downloader;
    final String message;

    ShowToastTask(final Downloader downloader, final String message) {
        this.downloader = downloader;
        this.message = message;
    }

    public final void run() {
        Toast.makeText(downloader.context, message, Toast.LENGTH_SHORT).show();
    }
}
