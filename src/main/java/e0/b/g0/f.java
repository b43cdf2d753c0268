package e0.b.g0;

import io.reactivex.functions.Consumer;

/**
 * RxJava 2's Consumer under its shortened name: c() takes each value.
 */
public interface f<T> extends Consumer<T> {
    void c(T t);

    @Override
    default void accept(T t) {
        c(t);
    }
}
