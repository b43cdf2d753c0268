package rx.internal.producers;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Producer;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public final class SingleProducer<T> extends AtomicBoolean implements Producer {
    public static final long serialVersionUID = -3353584923995471404L;
    public final Subscriber<? super T> child;
    public final T value;

    public SingleProducer(Subscriber<? super T> subscriber, T t) {
        this.child = subscriber;
        this.value = t;
    }

    // Emits the single value followed by completion on the first positive request.
    @Override
    public void request(long n) {
        // Negative request counts are rejected outright; a request of 0 falls through and does
        // nothing.
        if (n < 0) {
            throw new IllegalArgumentException("n >= 0 required");
        } else if (n != 0 && compareAndSet(false, true)) {
            Subscriber<? super T> subscriber = this.child;
            if (!subscriber.isUnsubscribed()) {
                T t = this.value;
                try {
                    subscriber.onNext(t);
                } catch (Throwable ex) {
                    // If delivering the value throws, the value and exception go to Exceptions.throwOrReport and
                    // completion is skipped.
                    Exceptions.throwOrReport(ex, subscriber, t);
                    return;
                }
                // Checked again because delivering the value may have changed the subscriber's
                // state.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }
        }
    }
}
