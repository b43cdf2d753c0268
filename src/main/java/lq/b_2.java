package lq;

import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observer;
import io.reactivex.functions.Consumer;

import rs.q_2;
import rs.v_2;

/**
 * com.jakewharton.rxrelay2.BehaviorRelay under its shortened name: S1() and T1() create it, U1() is getValue,
 * V1() is hasValue.
 */
public final class b_2<T> extends q_2<T> implements Consumer<T> {
  private final BehaviorRelay<T> relay;

  private b_2(BehaviorRelay<T> relay) {
    this.relay = relay;
  }

  public static <T> b_2<T> S1() {
    return new b_2<>(BehaviorRelay.create());
  }

  public static <T> b_2<T> T1(T defaultValue) {
    return new b_2<>(BehaviorRelay.createDefault(defaultValue));
  }

  @Override
  public void accept(T value) {
    relay.accept(value);
  }

  public T U1() {
    return relay.getValue();
  }

  public boolean V1() {
    return relay.hasValue();
  }

  @Override
  protected void subscribeActual(Observer<? super T> observer) {
    relay.subscribe(observer);
  }

  @Override
  protected void k1(v_2<? super T> observer) {
    relay.subscribe(observer);
  }
}
