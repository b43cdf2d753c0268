package fq;

import rs.q_2;
import rs.v_2;

/**
 * RxBinding's InitialValueObservable under its shortened name: T1() attaches the view listener for a new
 * observer, R1() gives the value emitted first, and S1() skips it.
 */
public abstract class a_2<T> extends q_2<T> {
  protected abstract void T1(v_2<? super T> observer);

  protected abstract T R1();

  @Override
  protected final void k1(v_2<? super T> observer) {
    T1(observer);
    observer.onNext(R1());
  }

  public final q_2<T> S1() {
    a_2<T> self = this;
    return new q_2<T>() {
      @Override
      protected void k1(v_2<? super T> observer) {
        self.T1(observer);
      }
    };
  }
}
