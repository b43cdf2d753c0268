package rs;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;

/**
 * io.reactivex.Maybe under its shortened name. Each operator hands on to the library's and returns the shortened
 * type again.
 */
public abstract class k_2<T> extends Maybe<T> {

  /** The library's maybe or source as a k_2. */
  public static <T> k_2<T> of(MaybeSource<T> source) {
    if (source instanceof k_2) {
      return (k_2<T>) source;
    }
    return new Source<>(source);
  }

  static final class Source<T> extends k_2<T> {
    private final MaybeSource<T> source;

    Source(MaybeSource<T> source) {
      this.source = source;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
      source.subscribe((MaybeObserver<T>) observer);
    }
  }
}
