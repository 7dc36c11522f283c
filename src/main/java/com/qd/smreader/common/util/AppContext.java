/*
 * Gives callers the application context stored in ApplicationInit.appContext.
 */
package com.qd.smreader.common.util;

import android.content.Context;

import com.qd.smreader.ApplicationInit;

public final class AppContext {

    private AppContext() {
    }

    /**
     * The application context.
     */
    public static Context getContext() {
        return ApplicationInit.appContext;
    }
}
