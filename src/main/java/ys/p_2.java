package ys;

/**
 * io.reactivex.functions.Predicate under its shortened name.
 */
public interface p_2<T> extends io.reactivex.functions.Predicate<T> {
}
