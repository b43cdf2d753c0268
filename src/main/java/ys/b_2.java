package ys;

/**
 * io.reactivex.functions.BiFunction under its shortened name.
 */
public interface b_2<T1, T2, R> extends io.reactivex.functions.BiFunction<T1, T2, R> {
}
