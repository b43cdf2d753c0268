package rs;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * io.reactivex.Observer under its shortened name: d() is onSubscribe, e() is onNext.
 */
public interface v_2<T> extends Observer<T> {
  default void d(Disposable d) {
    onSubscribe(d);
  }

  default void e(T t) {
    onNext(t);
  }

  /** Hands the calls on to an observer of the library. */
  static <T> v_2<T> of(Observer<T> observer) {
    if (observer instanceof v_2) {
      return (v_2<T>) observer;
    }
    return new v_2<T>() {
      @Override
      public void onSubscribe(Disposable d) {
        observer.onSubscribe(d);
      }

      @Override
      public void onNext(T t) {
        observer.onNext(t);
      }

      @Override
      public void onError(Throwable e) {
        observer.onError(e);
      }

      @Override
      public void onComplete() {
        observer.onComplete();
      }
    };
  }
}
