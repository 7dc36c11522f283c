// Stand-in for RxJava 2's flatMapIterable operator (ObservableFlattenIterable) under its
// obfuscated short name: each Iterable the mapper returns is flattened into its items.
package io.reactivex.internal.operators.observable;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.d_2;
import io.reactivex.functions.Function;

public final class e<T, U> extends d_2<U> {

    private final ObservableSource<T> source;
    private final Function<? super T, ? extends Iterable<? extends U>> mapper;

    public e(ObservableSource<T> source, Function<? super T, ? extends Iterable<? extends U>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(Observer<? super U> observer) {
        new ObservableFlattenIterable<T, U>(source, mapper).subscribe(observer);
    }
}
