package rs;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;

/**
 * io.reactivex.Completable under its shortened name. a() subscribes a c_2; each operator hands on to the
 * library's and returns the shortened type again.
 */
public abstract class a_2 extends Completable {

  /** The library's completable or source as an a_2. */
  public static a_2 of(CompletableSource source) {
    if (source instanceof a_2) {
      return (a_2) source;
    }
    return new Source(source);
  }

  static final class Source extends a_2 {
    private final CompletableSource source;

    Source(CompletableSource source) {
      this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
      source.subscribe(observer);
    }
  }

  public final void a(c_2 observer) {
    subscribe(observer);
  }
}
