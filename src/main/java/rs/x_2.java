package rs;

import io.reactivex.Flowable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Predicate;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * io.reactivex.Single under its shortened name. Subclasses deliver to a z_2 in G(); each operator hands on to the
 * library's and returns the shortened type again.
 */
public abstract class x_2<T> extends Single<T> implements b0_2<T> {

  protected abstract void G(z_2<? super T> observer);

  @Override
  protected void subscribeActual(SingleObserver<? super T> observer) {
    G(z_2.of(observer));
  }

  /** The library's single or source as an x_2. */
  public static <T> x_2<T> of(SingleSource<T> source) {
    if (source instanceof x_2) {
      return (x_2<T>) source;
    }
    return new Source<>(source);
  }

  static final class Source<T> extends x_2<T> {
    private final SingleSource<T> source;

    Source(SingleSource<T> source) {
      this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
      source.subscribe((SingleObserver<T>) observer);
    }

    @Override
    protected void G(z_2<? super T> observer) {
      source.subscribe((SingleObserver<T>) observer);
    }
  }

  /** SingleOnSubscribe that receives a y_2. */
  public interface OnSubscribe<T> {
    void subscribe(y_2<T> emitter) throws Exception;
  }

  // ---- sources

  public static <T> g_2<T> h(Iterable<? extends SingleSource<? extends T>> sources) {
    return g_2.of(Single.concat(sources));
  }

  public static <T> x_2<T> i(OnSubscribe<T> source) {
    return of(Single.create(e -> source.subscribe(new EmitterOf<>(e))));
  }

  public static <T> x_2<T> o(Throwable error) {
    return of(Single.error(error));
  }

  public static <T> x_2<T> s(Callable<? extends T> callable) {
    return of(Single.fromCallable(callable));
  }

  public static <T> x_2<T> t(ObservableSource<? extends T> observableSource) {
    return of(Single.fromObservable(observableSource));
  }

  public static <T> x_2<T> u(T item) {
    return of(Single.just(item));
  }

  public static <T> g_2<T> x(Iterable<? extends SingleSource<? extends T>> sources) {
    return g_2.of(Single.merge(sources));
  }

  public static <T> g_2<T> z(Iterable<? extends SingleSource<? extends T>> sources) {
    return g_2.of(Single.mergeDelayError(sources));
  }

  public static <T, R> x_2<R> P(Iterable<? extends SingleSource<? extends T>> sources,
      Function<? super Object[], ? extends R> zipper) {
    return of(Single.zip(sources, zipper));
  }

  public static <T1, T2, T3, R> x_2<R> Q(SingleSource<? extends T1> source1, SingleSource<? extends T2> source2,
      SingleSource<? extends T3> source3, Function3<? super T1, ? super T2, ? super T3, ? extends R> zipper) {
    return of(Single.zip(source1, source2, source3, zipper));
  }

  public static <T1, T2, R> x_2<R> R(SingleSource<? extends T1> source1, SingleSource<? extends T2> source2,
      BiFunction<? super T1, ? super T2, ? extends R> zipper) {
    return of(Single.zip(source1, source2, zipper));
  }

  @SafeVarargs
  public static <T, R> x_2<R> S(Function<? super Object[], ? extends R> zipper,
      SingleSource<? extends T>... sources) {
    return of(Single.zipArray(zipper, sources));
  }

  // ---- operators

  public final void a(z_2<? super T> observer) {
    subscribe(observer);
  }

  public final T d() {
    return blockingGet();
  }

  public final <R> x_2<R> e(c0_2<T, R> transformer) {
    return of(compose(transformer));
  }

  public final x_2<T> j(Action onFinally) {
    return of(doFinally(onFinally));
  }

  public final x_2<T> l(Consumer<? super Throwable> onError) {
    return of(doOnError(onError));
  }

  public final x_2<T> n(Consumer<? super T> onSuccess) {
    return of(doOnSuccess(onSuccess));
  }

  public final k_2<T> q(Predicate<? super T> predicate) {
    return k_2.of(filter(predicate));
  }

  public final <R> x_2<R> r(Function<? super T, ? extends SingleSource<? extends R>> mapper) {
    return of(flatMap(mapper));
  }

  public final <R> x_2<R> v(Function<? super T, ? extends R> mapper) {
    return of(map(mapper));
  }

  public final x_2<T> A(Scheduler scheduler) {
    return of(observeOn(scheduler));
  }

  public final x_2<T> B(Single<? extends T> resumeSingleInCaseOfError) {
    return of(onErrorResumeNext(resumeSingleInCaseOfError));
  }

  public final x_2<T> C(Function<? super Throwable, ? extends SingleSource<? extends T>> resumeFunction) {
    return of(onErrorResumeNext(resumeFunction));
  }

  public final x_2<T> D(Function<Throwable, ? extends T> resumeFunction) {
    return of(onErrorReturn(resumeFunction));
  }

  public final vs.b_2 E(Consumer<? super T> onSuccess) {
    return vs.b_2.of(subscribe(onSuccess));
  }

  public final vs.b_2 F(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
    return vs.b_2.of(subscribe(onSuccess, onError));
  }

  public final x_2<T> H(Scheduler scheduler) {
    return of(subscribeOn(scheduler));
  }

  public final <E> x_2<T> J(SingleSource<? extends E> other) {
    return of(takeUntil(other));
  }

  public final x_2<T> K(long timeout, TimeUnit unit) {
    return of(timeout(timeout, unit));
  }

  public final q_2<T> N() {
    return q_2.of(toObservable());
  }

  static final class EmitterOf<T> implements y_2<T> {
    private final SingleEmitter<T> emitter;

    EmitterOf(SingleEmitter<T> emitter) {
      this.emitter = emitter;
    }

    @Override
    public void onSuccess(T t) {
      emitter.onSuccess(t);
    }

    @Override
    public void onError(Throwable t) {
      emitter.onError(t);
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
    public boolean tryOnError(Throwable t) {
      return emitter.tryOnError(t);
    }
  }
}
