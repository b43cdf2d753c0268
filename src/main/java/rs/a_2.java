package rs;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.Callable;

/**
 * io.reactivex.Completable under its shortened name. a() subscribes a c_2; each operator hands on to the
 * library's and returns the shortened type again.
 */
public abstract class a_2 extends Completable implements c_2.Source {

  /** The library's completable or source as an a_2. */
  public static a_2 of(CompletableSource source) {
    if (source instanceof a_2) {
      return (a_2) source;
    }
    return new Of(source);
  }

  static final class Of extends a_2 {
    private final CompletableSource source;

    Of(CompletableSource source) {
      this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
      source.subscribe(observer);
    }
  }

  static CompletableSource source(c_2.Source source) {
    if (source instanceof CompletableSource) {
      return (CompletableSource) source;
    }
    return observer -> source.a(c_2.of(observer));
  }

  // ---- sources

  public static a_2 h(Callable<? extends CompletableSource> completableSupplier) {
    return of(Completable.defer(completableSupplier));
  }

  public static a_2 i(Action run) {
    return of(Completable.fromAction(run));
  }

  public static a_2 j(Callable<?> callable) {
    return of(Completable.fromCallable(callable));
  }

  public static a_2 k(Iterable<? extends CompletableSource> sources) {
    return of(Completable.merge(sources));
  }

  // ---- operators

  @Override
  public final void a(c_2 observer) {
    subscribe(observer);
  }

  public final a_2 c(c_2.Source next) {
    return of(andThen(source(next)));
  }

  public final a_2 l(Scheduler scheduler) {
    return of(observeOn(scheduler));
  }

  public final vs.b_2 m() {
    return vs.b_2.of(subscribe());
  }

  public final vs.b_2 n(Action onComplete, Consumer<? super Throwable> onError) {
    return vs.b_2.of(subscribe(onComplete, onError));
  }

  public final a_2 p(Scheduler scheduler) {
    return of(subscribeOn(scheduler));
  }
}
