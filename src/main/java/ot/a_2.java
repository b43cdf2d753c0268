package ot;

import io.reactivex.Observer;
import io.reactivex.observables.ConnectableObservable;

import rs.q_2;
import rs.v_2;

/**
 * io.reactivex.observables.ConnectableObservable under its shortened name: U1() is refCount, R1() is connect.
 */
public final class a_2<T> extends q_2<T> {
  private final ConnectableObservable<T> source;

  public a_2(ConnectableObservable<T> source) {
    this.source = source;
  }

  public q_2<T> U1() {
    return q_2.of(source.refCount());
  }

  /** connect(). */
  public vs.b_2 R1() {
    return vs.b_2.of(source.connect());
  }

  @Override
  protected void subscribeActual(Observer<? super T> observer) {
    source.subscribe(observer);
  }

  @Override
  protected void k1(v_2<? super T> observer) {
    source.subscribe(observer);
  }
}
