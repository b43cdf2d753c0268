package rs;

import io.reactivex.Single;
import io.reactivex.SingleSource;

/**
 * io.reactivex.SingleTransformer under its shortened name: a() receives the upstream as an x_2.
 */
public interface c0_2<Upstream, Downstream> extends io.reactivex.SingleTransformer<Upstream, Downstream> {
  b0_2<Downstream> a(x_2<Upstream> upstream);

  @Override
  default SingleSource<Downstream> apply(Single<Upstream> upstream) {
    return a(x_2.of(upstream));
  }
}
