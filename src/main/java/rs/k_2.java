package rs;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;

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
    return new Of<>(source);
  }

  static final class Of<T> extends k_2<T> {
    private final MaybeSource<T> source;

    Of(MaybeSource<T> source) {
      this.source = source;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
      source.subscribe((MaybeObserver<T>) observer);
    }
  }

  public final <R> k_2<R> h(Function<? super T, ? extends R> mapper) {
    return of(map(mapper));
  }

  public final k_2<T> i(Scheduler scheduler) {
    return of(observeOn(scheduler));
  }

  public final k_2<T> m(Scheduler scheduler) {
    return of(subscribeOn(scheduler));
  }

  public final x_2<T> p(T defaultValue) {
    return x_2.of(toSingle(defaultValue));
  }
}
