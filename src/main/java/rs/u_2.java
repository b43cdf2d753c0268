package rs;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * io.reactivex.ObservableTransformer under its shortened name: a() receives the upstream as a q_2.
 */
public interface u_2<Upstream, Downstream> extends io.reactivex.ObservableTransformer<Upstream, Downstream> {
  t_2<Downstream> a(q_2<Upstream> upstream);

  @Override
  default ObservableSource<Downstream> apply(Observable<Upstream> upstream) {
    return a(q_2.of(upstream));
  }
}
