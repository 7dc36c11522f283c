// Stand-in for RxAndroid 2's io.reactivex.android.schedulers.AndroidSchedulers under its
// obfuscated short name.
package io.reactivex.a.b;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class a {

    /** AndroidSchedulers.mainThread(). */
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
