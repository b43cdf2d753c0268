package rs;

/**
 * io.reactivex.MaybeEmitter under its shortened name.
 */
public interface l_2<T> extends io.reactivex.MaybeEmitter<T> {
}
