package rs;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * io.reactivex.SingleObserver under its shortened name.
 */
public interface z_2<T> extends SingleObserver<T> {
  /** onSubscribe under its shortened name, for the observers that implement that one. */
  default void d(vs.b_2 d) {
  }

  @Override
  default void onSubscribe(Disposable d) {
    d(vs.b_2.of(d));
  }

  /** Hands the calls on to an observer of the library. */
  static <T> z_2<T> of(SingleObserver<T> observer) {
    if (observer instanceof z_2) {
      return (z_2<T>) observer;
    }
    return new z_2<T>() {
      @Override
      public void onSubscribe(Disposable d) {
        observer.onSubscribe(d);
      }

      @Override
      public void onSuccess(T t) {
        observer.onSuccess(t);
      }

      @Override
      public void onError(Throwable e) {
        observer.onError(e);
      }
    };
  }
}
