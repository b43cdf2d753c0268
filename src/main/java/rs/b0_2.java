package rs;

/**
 * io.reactivex.SingleSource under its shortened name.
 */
public interface b0_2<T> extends io.reactivex.SingleSource<T> {
}
