package e0.b.g0;

import io.reactivex.functions.BiFunction;

/**
 * RxJava 2's BiFunction under its shortened name: a() combines the two values.
 */
public interface b<T1, T2, R> extends BiFunction<T1, T2, R> {
    R a(T1 t1, T2 t2);

    @Override
    default R apply(T1 t1, T2 t2) {
        return a(t1, t2);
    }
}
