// Stand-in for RxJava 2's io.reactivex.internal.functions.ObjectHelper under its obfuscated
// short name.
package io.reactivex.internal.a;

import io.reactivex.internal.functions.ObjectHelper;

public final class m {

    /** ObjectHelper.requireNonNull. */
    public static <T> T a(T object, String message) {
        return ObjectHelper.requireNonNull(object, message);
    }
}
