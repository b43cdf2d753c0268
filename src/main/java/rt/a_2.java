package rt;

import io.reactivex.schedulers.Schedulers;

import rs.w_2;

/**
 * io.reactivex.schedulers.Schedulers under its shortened name: a() is computation, c() is io, d() is single.
 */
public final class a_2 {
  private a_2() {
  }

  public static w_2 a() {
    return w_2.of(Schedulers.computation());
  }

  public static w_2 c() {
    return w_2.of(Schedulers.io());
  }

  public static w_2 d() {
    return w_2.of(Schedulers.single());
  }
}
