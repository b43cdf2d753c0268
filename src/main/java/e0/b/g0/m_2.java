package e0.b.g0;

import io.reactivex.functions.Predicate;

/**
 * RxJava 2's Predicate under its shortened name: a() tests each value.
 */
public interface m_2<T> extends Predicate<T> {
    boolean a(T t);

    @Override
    default boolean test(T t) {
        return a(t);
    }
}
