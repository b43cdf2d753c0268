package st;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import rs.q_2;
import rs.v_2;

/**
 * io.reactivex.subjects.BehaviorSubject under its shortened name: T1() and U1() create it, V1() is getValue.
 */
public final class a_2<T> extends q_2<T> implements v_2<T> {
  private final BehaviorSubject<T> subject;

  private a_2(BehaviorSubject<T> subject) {
    this.subject = subject;
  }

  public static <T> a_2<T> T1() {
    return new a_2<>(BehaviorSubject.create());
  }

  public static <T> a_2<T> U1(T defaultValue) {
    return new a_2<>(BehaviorSubject.createDefault(defaultValue));
  }

  public T V1() {
    return subject.getValue();
  }

  @Override
  public void onSubscribe(Disposable d) {
    subject.onSubscribe(d);
  }

  @Override
  public void onNext(T t) {
    subject.onNext(t);
  }

  @Override
  public void onError(Throwable e) {
    subject.onError(e);
  }

  @Override
  public void onComplete() {
    subject.onComplete();
  }

  @Override
  protected void subscribeActual(Observer<? super T> observer) {
    subject.subscribe(observer);
  }

  @Override
  protected void k1(v_2<? super T> observer) {
    subject.subscribe(observer);
  }
}
