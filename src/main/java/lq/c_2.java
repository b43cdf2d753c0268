package lq;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observer;
import io.reactivex.functions.Consumer;

import rs.q_2;
import rs.v_2;

/**
 * com.jakewharton.rxrelay2.PublishRelay under its shortened name: S1() creates it.
 */
public final class c_2<T> extends q_2<T> implements Consumer<T> {
  private final PublishRelay<T> relay;

  private c_2(PublishRelay<T> relay) {
    this.relay = relay;
  }

  public static <T> c_2<T> S1() {
    return new c_2<>(PublishRelay.create());
  }

  @Override
  public void accept(T value) {
    relay.accept(value);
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
