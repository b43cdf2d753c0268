package vs;

import io.reactivex.disposables.Disposable;

/**
 * io.reactivex.disposables.Disposable under its shortened name: b() is dispose, c() is isDisposed.
 */
public interface b_2 extends Disposable {
  default void b() {
    dispose();
  }

  default boolean c() {
    return isDisposed();
  }

  /** Hands the calls on to a disposable of the library. */
  static b_2 of(Disposable d) {
    if (d == null || d instanceof b_2) {
      return (b_2) d;
    }
    return new b_2() {
      @Override
      public void dispose() {
        d.dispose();
      }

      @Override
      public boolean isDisposed() {
        return d.isDisposed();
      }
    };
  }
}
