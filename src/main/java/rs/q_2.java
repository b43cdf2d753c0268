package rs;

import io.reactivex.BackpressureStrategy;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function4;
import io.reactivex.functions.Function6;
import io.reactivex.functions.Function8;
import io.reactivex.functions.Function9;
import io.reactivex.functions.Predicate;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * io.reactivex.Observable under its shortened name. Subclasses deliver to a v_2 in k1(); each operator hands on to
 * the library's and returns a q_2 again.
 */
public abstract class q_2<T> extends Observable<T> implements t_2<T> {

  protected abstract void k1(v_2<? super T> observer);

  @Override
  protected void subscribeActual(Observer<? super T> observer) {
    k1(v_2.of(observer));
  }

  /** The library's observable or source as a q_2. */
  public static <T> q_2<T> of(ObservableSource<T> source) {
    if (source instanceof q_2) {
      return (q_2<T>) source;
    }
    return new Source<>(source);
  }

  static final class Source<T> extends q_2<T> {
    private final ObservableSource<T> source;

    Source(ObservableSource<T> source) {
      this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
      source.subscribe((Observer<T>) observer);
    }

    @Override
    protected void k1(v_2<? super T> observer) {
      source.subscribe((Observer<T>) observer);
    }
  }

  /**
   * ObservableEmitter under the names that the create() callers use: a() is onComplete, c() is isDisposed, d() is
   * setCancellable, e() is onNext.
   */
  public interface Emitter<T> extends ObservableEmitter<T> {
    default void a() {
      onComplete();
    }

    default boolean c() {
      return isDisposed();
    }

    default void d(io.reactivex.functions.Cancellable c) {
      setCancellable(c);
    }

    default void e(T t) {
      onNext(t);
    }
  }

  /** ObservableOnSubscribe that receives an Emitter. */
  public interface OnSubscribe<T> {
    void subscribe(Emitter<T> emitter) throws Exception;
  }

  // ---- sources

  public static <T> q_2<T> A(OnSubscribe<T> source) {
    return of(Observable.create(e -> source.subscribe(new EmitterOf<>(e))));
  }

  public static <T> q_2<T> X() {
    return of(Observable.empty());
  }

  public static <T> q_2<T> p0(Callable<? extends T> supplier) {
    return of(Observable.fromCallable(supplier));
  }

  public static <T> q_2<T> q0(Iterable<? extends T> source) {
    return of(Observable.fromIterable(source));
  }

  public static q_2<Long> u0(long period, TimeUnit unit) {
    return of(Observable.interval(period, unit));
  }

  public static <T> q_2<T> v0(T item) {
    return of(Observable.just(item));
  }

  // ---- combining

  public static <T1, T2, R> q_2<R> v(ObservableSource<? extends T1> source1, ObservableSource<? extends T2> source2,
      BiFunction<? super T1, ? super T2, ? extends R> combiner) {
    return of(Observable.combineLatest(source1, source2, combiner));
  }

  public static <T1, T2, T3, R> q_2<R> u(ObservableSource<? extends T1> source1,
      ObservableSource<? extends T2> source2, ObservableSource<? extends T3> source3,
      Function3<? super T1, ? super T2, ? super T3, ? extends R> combiner) {
    return of(Observable.combineLatest(source1, source2, source3, combiner));
  }

  public static <T1, T2, T3, T4, R> q_2<R> t(ObservableSource<? extends T1> source1,
      ObservableSource<? extends T2> source2, ObservableSource<? extends T3> source3,
      ObservableSource<? extends T4> source4,
      Function4<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> combiner) {
    return of(Observable.combineLatest(source1, source2, source3, source4, combiner));
  }

  public static <T1, T2, T3, T4, T5, T6, R> q_2<R> r(ObservableSource<? extends T1> source1,
      ObservableSource<? extends T2> source2, ObservableSource<? extends T3> source3,
      ObservableSource<? extends T4> source4, ObservableSource<? extends T5> source5,
      ObservableSource<? extends T6> source6,
      Function6<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? extends R> combiner) {
    return of(Observable.combineLatest(source1, source2, source3, source4, source5, source6, combiner));
  }

  public static <T1, T2, T3, T4, T5, T6, T7, T8, R> q_2<R> q(ObservableSource<? extends T1> source1,
      ObservableSource<? extends T2> source2, ObservableSource<? extends T3> source3,
      ObservableSource<? extends T4> source4, ObservableSource<? extends T5> source5,
      ObservableSource<? extends T6> source6, ObservableSource<? extends T7> source7,
      ObservableSource<? extends T8> source8,
      Function8<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? super T8, ? extends R> combiner) {
    return of(Observable.combineLatest(source1, source2, source3, source4, source5, source6, source7, source8,
        combiner));
  }

  public static <T1, T2, T3, T4, T5, T6, T7, T8, T9, R> q_2<R> p(ObservableSource<? extends T1> source1,
      ObservableSource<? extends T2> source2, ObservableSource<? extends T3> source3,
      ObservableSource<? extends T4> source4, ObservableSource<? extends T5> source5,
      ObservableSource<? extends T6> source6, ObservableSource<? extends T7> source7,
      ObservableSource<? extends T8> source8, ObservableSource<? extends T9> source9,
      Function9<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? super T8, ? super T9, ? extends R> combiner) {
    return of(Observable.combineLatest(source1, source2, source3, source4, source5, source6, source7, source8,
        source9, combiner));
  }

  public static <T> q_2<T> y0(ObservableSource<? extends T> source1, ObservableSource<? extends T> source2) {
    return of(Observable.merge(source1, source2));
  }

  public static <T> q_2<T> z0(ObservableSource<? extends T> source1, ObservableSource<? extends T> source2,
      ObservableSource<? extends T> source3) {
    return of(Observable.merge(source1, source2, source3));
  }

  public static <T> q_2<T> x0(Iterable<? extends ObservableSource<? extends T>> sources) {
    return of(Observable.merge(sources));
  }

  public static <T> q_2<T> C0(Iterable<? extends ObservableSource<? extends T>> sources) {
    return of(Observable.merge(sources));
  }

  @SafeVarargs
  public static <T> q_2<T> B0(ObservableSource<? extends T>... sources) {
    return of(Observable.mergeArray(sources));
  }

  public static <T1, T2, R> q_2<R> P1(ObservableSource<? extends T1> source1, ObservableSource<? extends T2> source2,
      BiFunction<? super T1, ? super T2, ? extends R> zipper) {
    return of(Observable.zip(source1, source2, zipper));
  }

  // ---- operators

  public final q_2<T> F0(Scheduler scheduler) {
    return of(observeOn(scheduler));
  }

  public final g_2<T> F1(BackpressureStrategy strategy) {
    return g_2.of(toFlowable(strategy));
  }

  public final <U> q_2<U> H0(Class<U> type) {
    return of(ofType(type));
  }

  public final q_2<T> I() {
    return of(distinctUntilChanged());
  }

  public final <R> q_2<R> N0(Function<? super q_2<T>, ? extends ObservableSource<R>> selector) {
    return of(publish(o -> selector.apply(of(o))));
  }

  public final q_2<T> P0(Function<? super q_2<Object>, ? extends ObservableSource<?>> handler) {
    return of(repeatWhen(o -> handler.apply(of(o))));
  }

  public final q_2<T> Y(Predicate<? super T> predicate) {
    return of(filter(predicate));
  }

  public final q_2<T> c1(long count) {
    return of(skip(count));
  }

  public final q_2<T> f1(T item) {
    return of(startWith(item));
  }

  public final vs.b_2 g1() {
    return vs.b_2.of(subscribe());
  }

  public final vs.b_2 h1(Consumer<? super T> onNext) {
    return vs.b_2.of(subscribe(onNext));
  }

  public final vs.b_2 i1(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
    return vs.b_2.of(subscribe(onNext, onError));
  }

  public final q_2<T> l1(Scheduler scheduler) {
    return of(subscribeOn(scheduler));
  }

  public final <R> q_2<R> n1(Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
    return of(switchMap(mapper));
  }

  public final q_2<T> r0() {
    return of(hide());
  }

  public final q_2<T> v1(long windowDuration, TimeUnit unit) {
    return of(throttleFirst(windowDuration, unit));
  }

  public final <R> q_2<R> w0(Function<? super T, ? extends R> mapper) {
    return of(map(mapper));
  }

  public final <R> q_2<R> y(io.reactivex.ObservableTransformer<? super T, ? extends R> composer) {
    return of(compose(composer));
  }

  public final void b(Observer<? super T> observer) {
    subscribe(observer);
  }

  public final q_2<T> E(long delay, TimeUnit unit) {
    return of(delay(delay, unit));
  }

  public final <K> q_2<T> G(Function<? super T, K> keySelector) {
    return of(distinct(keySelector));
  }

  public final q_2<T> J(BiPredicate<? super T, ? super T> comparer) {
    return of(distinctUntilChanged(comparer));
  }

  public final q_2<T> L(Action onFinally) {
    return of(doFinally(onFinally));
  }

  public final q_2<T> N(Action onDispose) {
    return of(doOnDispose(onDispose));
  }

  public final q_2<T> Q(Consumer<? super Throwable> onError) {
    return of(doOnError(onError));
  }

  public final q_2<T> S(Consumer<? super T> onNext) {
    return of(doOnNext(onNext));
  }

  public final q_2<T> T(Consumer<? super vs.b_2> onSubscribe) {
    return of(doOnSubscribe(d -> onSubscribe.accept(vs.b_2.of(d))));
  }

  public final q_2<T> M(Action onComplete) {
    return of(doOnComplete(onComplete));
  }

  public final x_2<T> b0() {
    return x_2.of(firstOrError());
  }

  public final <R> q_2<R> c0(Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
    return of(flatMap(mapper));
  }

  public final q_2<java.util.List<T>> g(int count, int skip) {
    return of(buffer(count, skip));
  }

  public final a_2 h0(Function<? super T, ? extends CompletableSource> mapper) {
    return a_2.of(flatMapCompletable(mapper));
  }

  public final <B> q_2<java.util.List<T>> j(ObservableSource<B> boundary) {
    return of(buffer(boundary));
  }

  public final <U> q_2<U> j0(Function<? super T, ? extends Iterable<? extends U>> mapper) {
    return of(flatMapIterable(mapper));
  }

  public final q_2<T> I0(ObservableSource<? extends T> next) {
    return of(onErrorResumeNext(next));
  }

  public final q_2<T> K0(Function<? super Throwable, ? extends T> valueSupplier) {
    return of(onErrorReturn(valueSupplier));
  }

  public final q_2<T> L0(T item) {
    return of(onErrorReturnItem(item));
  }

  public final <R> q_2<R> m0(Function<? super T, ? extends SingleSource<? extends R>> mapper) {
    return of(flatMapSingle(mapper));
  }

  public final <R> x_2<R> O0(R seed, BiFunction<R, ? super T, R> reducer) {
    return x_2.of(reduce(seed, reducer));
  }

  public final ot.a_2<T> M0() {
    return new ot.a_2<>(publish());
  }

  public final ot.a_2<T> Q0(int bufferSize) {
    return new ot.a_2<>(replay(bufferSize));
  }

  public final <R> q_2<R> V0(R initialValue, BiFunction<R, ? super T, R> accumulator) {
    return of(scan(initialValue, accumulator));
  }

  public final q_2<T> W0(BiFunction<T, T, T> accumulator) {
    return of(scan(accumulator));
  }

  public final q_2<T> Z0() {
    return of(share());
  }

  public final <R> q_2<R> q1(Function<? super T, ? extends SingleSource<? extends R>> mapper) {
    return of(switchMapSingle(mapper));
  }

  public final q_2<T> r1(long count) {
    return of(take(count));
  }

  public final <U> q_2<T> s1(ObservableSource<U> other) {
    return of(takeUntil(other));
  }

  public final q_2<T> u1(Predicate<? super T> stopPredicate) {
    return of(takeUntil(stopPredicate));
  }

  public final q_2<T> x1(long period, TimeUnit unit) {
    return of(throttleLast(period, unit));
  }

  public final q_2<T> y1(long timeout, TimeUnit unit) {
    return of(throttleLatest(timeout, unit));
  }

  public final q_2<T> A1(long timeout, TimeUnit unit) {
    return of(timeout(timeout, unit));
  }

  public final q_2<q_2<T>> H1(long timespan, TimeUnit unit, long count) {
    return of(window(timespan, unit, count).map(q_2::of));
  }

  static final class EmitterOf<T> implements Emitter<T> {
    private final ObservableEmitter<T> emitter;

    EmitterOf(ObservableEmitter<T> emitter) {
      this.emitter = emitter;
    }

    @Override
    public void setDisposable(io.reactivex.disposables.Disposable d) {
      emitter.setDisposable(d);
    }

    @Override
    public void setCancellable(io.reactivex.functions.Cancellable c) {
      emitter.setCancellable(c);
    }

    @Override
    public boolean isDisposed() {
      return emitter.isDisposed();
    }

    @Override
    public ObservableEmitter<T> serialize() {
      return emitter.serialize();
    }

    @Override
    public boolean tryOnError(Throwable t) {
      return emitter.tryOnError(t);
    }

    @Override
    public void onNext(T value) {
      emitter.onNext(value);
    }

    @Override
    public void onError(Throwable error) {
      emitter.onError(error);
    }

    @Override
    public void onComplete() {
      emitter.onComplete();
    }
  }
}
