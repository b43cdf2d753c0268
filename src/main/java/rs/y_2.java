package rs;

/**
 * io.reactivex.SingleEmitter under its shortened name: c() is isDisposed.
 */
public interface y_2<T> extends io.reactivex.SingleEmitter<T> {
  default boolean c() {
    return isDisposed();
  }
}
