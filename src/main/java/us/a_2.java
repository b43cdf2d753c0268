package us;

import android.os.Looper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import rs.w_2;

/**
 * io.reactivex.android.schedulers.AndroidSchedulers under its shortened name: a() is from(looper), c() is
 * mainThread.
 */
public final class a_2 {
  private a_2() {
  }

  public static w_2 a(Looper looper) {
    return w_2.of(AndroidSchedulers.from(looper));
  }

  public static w_2 c() {
    return w_2.of(AndroidSchedulers.mainThread());
  }
}
