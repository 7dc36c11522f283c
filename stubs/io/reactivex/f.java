// Stand-in for RxJava 2's io.reactivex.ObservableOnSubscribe under its obfuscated short name:
// a(e_2) is subscribe, handed the real emitter wrapped as e_2.
package io.reactivex;

public interface f<T> extends ObservableOnSubscribe<T> {

    void a(e_2<T> emitter) throws Exception;

    @Override
    default void subscribe(ObservableEmitter<T> emitter) throws Exception {
        a(new e_2<T>(emitter));
    }
}
