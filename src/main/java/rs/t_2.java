package rs;

/**
 * io.reactivex.ObservableSource under its shortened name.
 */
public interface t_2<T> extends io.reactivex.ObservableSource<T> {
}
