// Stand-in for RxJava 2's io.reactivex.ObservableEmitter under its obfuscated short name: wraps
// the real emitter; a(T) is onNext and l_() is onComplete.
package io.reactivex;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

public final class e_2<T> implements ObservableEmitter<T> {

    private final ObservableEmitter<T> emitter;

    e_2(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    /** onNext. */
    public void a(T value) {
        emitter.onNext(value);
    }

    /** onComplete. */
    public void l_() {
        emitter.onComplete();
    }

    @Override
    public void onNext(T value) {
        emitter.onNext(value);
    }

    @Override
    public void onError(Throwable error) {
        emitter.onError(error);
    }

    @Override
    public void onComplete() {
        emitter.onComplete();
    }

    @Override
    public void setDisposable(Disposable d) {
        emitter.setDisposable(d);
    }

    @Override
    public void setCancellable(Cancellable c) {
        emitter.setCancellable(c);
    }

    @Override
    public boolean isDisposed() {
        return emitter.isDisposed();
    }

    @Override
    public ObservableEmitter<T> serialize() {
        return emitter.serialize();
    }

    @Override
    public boolean tryOnError(Throwable t) {
        return emitter.tryOnError(t);
    }
}
