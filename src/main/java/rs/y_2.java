package rs;

/**
 * io.reactivex.SingleEmitter under its shortened name: c() is isDisposed, d() is setCancellable, f() is onError.
 */
public interface y_2<T> extends io.reactivex.SingleEmitter<T> {
  default boolean c() {
    return isDisposed();
  }

  default void d(io.reactivex.functions.Cancellable c) {
    setCancellable(c);
  }

  default void f(Throwable t) {
    onError(t);
  }
}
