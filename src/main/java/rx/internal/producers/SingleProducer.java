package rx.internal.producers;

import java.util.concurrent.atomic.AtomicBoolean;

import x0.e;
import x0.i;
import x0.k.a;

public final class SingleProducer<T> extends AtomicBoolean implements e {
    public static final long serialVersionUID = -3353584923995471404L;
    public final i<? super T> child;
    public final T value;

    public SingleProducer(i<? super T> subscriber, T t) {
        this.child = subscriber;
        this.value = t;
    }

    // Emits the single value followed by completion on the first positive request.
    @Override
    public void a(long n) {
        // Negative request counts are rejected outright; a request of 0 falls through and does
        // nothing.
        if (n < 0) {
            throw new IllegalArgumentException("n >= 0 required");
        } else if (n != 0 && compareAndSet(false, true)) {
            i<? super T> subscriber = this.child;
            if (!subscriber.b()) {
                T t = this.value;
                try {
                    subscriber.b(t);
                } catch (Throwable ex) {
                    // If delivering the value throws, the value and exception go to a.a and
                    // completion is skipped.
                    a.a(ex, subscriber, t);
                    return;
                }
                // Checked again because delivering the value may have changed the subscriber's
                // state.
                if (!subscriber.b()) {
                    subscriber.a();
                }
            }
        }
    }
}
