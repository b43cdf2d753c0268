package rs;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/**
 * io.reactivex.CompletableObserver under its shortened name: a() is onComplete, d() is onSubscribe.
 */
public interface c_2 extends CompletableObserver {
  /** CompletableSource under the name that the callers use: a() subscribes a c_2. */
  interface Source {
    void a(c_2 observer);
  }

  void a();

  void d(vs.b_2 d);

  @Override
  default void onComplete() {
    a();
  }

  @Override
  default void onSubscribe(Disposable d) {
    d(vs.b_2.of(d));
  }

  /** Hands the calls on to an observer of the library. */
  static c_2 of(CompletableObserver observer) {
    if (observer instanceof c_2) {
      return (c_2) observer;
    }
    return new c_2() {
      @Override
      public void a() {
        observer.onComplete();
      }

      @Override
      public void d(vs.b_2 d) {
        observer.onSubscribe(d);
      }

      @Override
      public void onError(Throwable e) {
        observer.onError(e);
      }
    };
  }
}
