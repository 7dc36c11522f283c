// Stand-in for RxJava 2's io.reactivex.schedulers.Schedulers under its obfuscated short name.
package io.reactivex.e;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a {

    /** Schedulers.io(). */
    public static Scheduler b() {
        return Schedulers.io();
    }
}
