package ys;

/**
 * io.reactivex.functions.Function under its shortened name.
 */
public interface n_2<T, R> extends io.reactivex.functions.Function<T, R> {
}
