// Stand-in for RxJava 2's io.reactivex.functions.Consumer under its obfuscated short name:
// a(T) is accept, so a d can go wherever a real Consumer is taken.
package io.reactivex.b;

import io.reactivex.functions.Consumer;

public interface d<T> extends Consumer<T> {

    void a(T value) throws Exception;

    @Override
    default void accept(T value) throws Exception {
        a(value);
    }
}
