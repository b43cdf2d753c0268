/*
 * Supplies one shared Observable that completes at once for every subscriber without emitting any
 * items.
 */
package rx.internal.operators;

import rx.Observable;
import rx.Subscriber;

public enum EmptyObservableHolder implements Observable.OnSubscribe<Object> {
    INSTANCE;

    public static final Observable<Object> EMPTY = Observable.unsafeCreate(INSTANCE);

    /**
     * The cast to any element type holds because no item is ever emitted.
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable<T> instance() {
        return (Observable<T>) EMPTY;
    }

    @Override
    public void call(final Subscriber<? super Object> child) {
        // Ends the stream at once.
        child.onCompleted();
    }
}
