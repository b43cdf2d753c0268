package rs;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

/**
 * io.reactivex.Flowable under its shortened name. Each operator hands on to the library's and returns the
 * shortened type again.
 */
public abstract class g_2<T> extends Flowable<T> {

  /** The library's flowable or publisher as a g_2. */
  public static <T> g_2<T> of(Publisher<T> source) {
    if (source instanceof g_2) {
      return (g_2<T>) source;
    }
    return new Source<>(source);
  }

  static final class Source<T> extends g_2<T> {
    private final Publisher<T> source;

    Source(Publisher<T> source) {
      this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
      source.subscribe((Subscriber<T>) subscriber);
    }
  }

  // ---- sources

  public static <T1, T2, R> g_2<R> p(Publisher<? extends T1> source1, Publisher<? extends T2> source2,
      BiFunction<? super T1, ? super T2, ? extends R> combiner) {
    return of(Flowable.combineLatest(source1, source2, combiner));
  }

  public static <T, R> g_2<R> q(Iterable<? extends Publisher<? extends T>> sources,
      Function<? super Object[], ? extends R> combiner) {
    return of(Flowable.combineLatest(sources, combiner));
  }

  public static <T> g_2<T> U(T item) {
    return of(Flowable.just(item));
  }

  // ---- operators

  public final <R> g_2<R> V(Function<? super T, ? extends R> mapper) {
    return of(map(mapper));
  }

  public final q_2<T> y0() {
    return q_2.of(toObservable());
  }
}
