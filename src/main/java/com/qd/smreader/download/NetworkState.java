/*
 * Reports whether the active network is connected, using the application context's
 * ConnectivityManager; a missing manager or no active network counts as offline.
 */
package com.qd.smreader.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qd.smreader.ApplicationInit;

public final class NetworkState {

    private NetworkState() {
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
