package rx.internal.operators;

import x0.c;
import x0.i;

public enum EmptyObservableHolder implements c.a<Object> {
    INSTANCE;

    public static final c<Object> EMPTY = c.b(INSTANCE);

    @SuppressWarnings("unchecked")
    public static <T> c<T> d() {
        // No value ever reaches child, so one instance fits any T.
        return (c<T>) EMPTY;
    }

    @Override
    public void a(final i<? super Object> child) {
        child.a();
    }
}
