package e0.b.g0;

import io.reactivex.functions.Function;

/**
 * RxJava 2's Function under its shortened name.
 */
public interface k_2<T, R> extends Function<T, R> {
}
