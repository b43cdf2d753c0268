package rs;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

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

  public static <T1, T2, R> g_2<R> A0(Publisher<? extends T1> source1, Publisher<? extends T2> source2,
      BiFunction<? super T1, ? super T2, ? extends R> zipper) {
    return of(Flowable.zip(source1, source2, zipper));
  }

  // ---- operators

  public final g_2<T> H(Predicate<? super T> predicate) {
    return of(filter(predicate));
  }

  public final x_2<T> I(T defaultItem) {
    return x_2.of(first(defaultItem));
  }

  public final <R> g_2<R> L(Function<? super T, ? extends Publisher<? extends R>> mapper) {
    return of(flatMap(mapper));
  }

  public final <R> g_2<R> P(Function<? super T, ? extends SingleSource<? extends R>> mapper) {
    return of(flatMapSingle(mapper));
  }

  public final g_2<T> W(Scheduler scheduler) {
    return of(observeOn(scheduler));
  }

  public final k_2<T> g0(BiFunction<T, T, T> reducer) {
    return k_2.of(reduce(reducer));
  }

  public final g_2<T> i0(long count) {
    return of(skip(count));
  }

  public final vs.b_2 k0() {
    return vs.b_2.of(subscribe());
  }

  public final vs.b_2 l0(Consumer<? super T> onNext) {
    return vs.b_2.of(subscribe(onNext));
  }

  public final vs.b_2 m0(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
    return vs.b_2.of(subscribe(onNext, onError));
  }

  public final g_2<T> q0(Scheduler scheduler) {
    return of(subscribeOn(scheduler));
  }

  public final <R> g_2<R> V(Function<? super T, ? extends R> mapper) {
    return of(map(mapper));
  }

  public final <R> g_2<R> s0(Function<? super T, ? extends Publisher<? extends R>> mapper) {
    return of(switchMap(mapper));
  }

  public final g_2<T> w() {
    return of(distinctUntilChanged());
  }

  public final x_2<T> K() {
    return x_2.of(firstOrError());
  }

  public final q_2<T> y0() {
    return q_2.of(toObservable());
  }
}
