/*
 * Base for fused queue views that consumers only drain; offer always throws
 * UnsupportedOperationException.
 */
package app.rx.observers;

import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class NoOfferQueueDisposable<T> implements QueueDisposable<T> {
    @Override
    public final boolean offer(T t1) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
