// Stand-in for RxJava 2's io.reactivex.plugins.RxJavaPlugins under its obfuscated short name.
package io.reactivex.d;

import io.reactivex.d_2;
import io.reactivex.plugins.RxJavaPlugins;

public final class a {

    /** RxJavaPlugins.onAssembly(Observable). */
    public static <T> d_2<T> a(d_2<T> source) {
        return d_2.adapt(RxJavaPlugins.onAssembly(source));
    }
}
