// Stand-in for RxJava 2's io.reactivex.Single under its obfuscated short name: a thin subtype
// whose short-named operators hand the work to the real Single.
package io.reactivex;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class l<T> extends Single<T> {

    /** Single.create. */
    public static <T> l<T> a(o<T> source) {
        return adapt(Single.create(source));
    }

    private static <T> l<T> adapt(final SingleSource<T> source) {
        return new l<T>() {
            @Override
            protected void subscribeActual(SingleObserver<? super T> observer) {
                source.subscribe(observer);
            }
        };
    }

    /** subscribeOn. */
    public final l<T> b(Scheduler scheduler) {
        return adapt(subscribeOn(scheduler));
    }

    /** observeOn. */
    public final l<T> a(Scheduler scheduler) {
        return adapt(observeOn(scheduler));
    }

    /** subscribe(): runs the source on the calling thread unless a scheduler is set; never blocks. */
    public final Disposable a() {
        return subscribe();
    }

    /** subscribe(onSuccess). */
    public final Disposable b(Consumer<? super T> onSuccess) {
        return subscribe(onSuccess);
    }

    /** subscribe(onSuccess, onError). */
    public final Disposable a(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return subscribe(onSuccess, onError);
    }
}
