// Stand-in for RxJava 2's io.reactivex.Observable under its obfuscated short name: a thin
// subtype whose short-named operators hand the work to the real Observable.
package io.reactivex;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public abstract class d_2<T> extends Observable<T> {

    /** Observable.fromArray. */
    @SafeVarargs
    public static <T> d_2<T> a(T... items) {
        return adapt(Observable.fromArray(items));
    }

    /** Observable.fromIterable. */
    public static <T> d_2<T> a(Iterable<? extends T> source) {
        return adapt(Observable.<T>fromIterable(source));
    }

    /** Observable.create. */
    public static <T> d_2<T> a(f<T> source) {
        return adapt(Observable.create(source));
    }

    /** Sees a real Observable (or any source) as a d_2. */
    public static <T> d_2<T> adapt(final ObservableSource<T> source) {
        if (source instanceof d_2) {
            return (d_2<T>) source;
        }
        return new d_2<T>() {
            @Override
            protected void subscribeActual(Observer<? super T> observer) {
                source.subscribe(observer);
            }
        };
    }

    /** map. */
    public final <R> d_2<R> b(Function<? super T, ? extends R> mapper) {
        return adapt(map(mapper));
    }

    /** filter. */
    public final d_2<T> a(Predicate<? super T> predicate) {
        return adapt(filter(predicate));
    }

    /** doOnNext. */
    public final d_2<T> a(Consumer<? super T> onNext) {
        return adapt(doOnNext(onNext));
    }

    /** observeOn. */
    public final d_2<T> a(Scheduler scheduler) {
        return adapt(observeOn(scheduler));
    }

    /** subscribeOn. */
    public final d_2<T> b(Scheduler scheduler) {
        return adapt(subscribeOn(scheduler));
    }

    /** subscribe(). */
    public final Disposable b() {
        return subscribe();
    }

    /** subscribe(Consumer). */
    public final Disposable b(Consumer<? super T> onNext) {
        return subscribe(onNext);
    }

    /** subscribe(Observer). */
    public final void a(Observer<? super T> observer) {
        subscribe(observer);
    }
}
