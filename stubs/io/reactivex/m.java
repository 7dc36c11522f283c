// Stand-in for RxJava 2's io.reactivex.SingleEmitter under its obfuscated short name: wraps the
// real emitter; a(T) is onSuccess and a(Throwable) is onError.
package io.reactivex;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

public final class m<T> implements SingleEmitter<T> {

    private final SingleEmitter<T> emitter;

    m(SingleEmitter<T> emitter) {
        this.emitter = emitter;
    }

    /** onSuccess. */
    public void a(T value) {
        emitter.onSuccess(value);
    }

    /** onError. */
    public void a(Throwable error) {
        emitter.onError(error);
    }

    @Override
    public void onSuccess(T value) {
        emitter.onSuccess(value);
    }

    @Override
    public void onError(Throwable error) {
        emitter.onError(error);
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
    public boolean tryOnError(Throwable t) {
        return emitter.tryOnError(t);
    }
}
