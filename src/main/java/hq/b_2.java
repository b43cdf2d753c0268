package hq;

import io.reactivex.Observer;

import com.jakewharton.rxbinding3.internal.Preconditions;

/**
 * com.jakewharton.rxbinding3.internal.Preconditions under its shortened name: a() is checkMainThread.
 */
public final class b_2 {
  private b_2() {
  }

  public static boolean a(Observer<?> observer) {
    return Preconditions.checkMainThread(observer);
  }
}
