// Stand-in for RxJava 2's io.reactivex.SingleOnSubscribe under its obfuscated short name:
// a(m) is subscribe, handed the real emitter wrapped as m.
package io.reactivex;

public interface o<T> extends SingleOnSubscribe<T> {

    void a(m<T> emitter) throws Exception;

    @Override
    default void subscribe(SingleEmitter<T> emitter) throws Exception {
        a(new m<T>(emitter));
    }
}
