package ws;

import io.reactivex.exceptions.Exceptions;

/**
 * io.reactivex.exceptions.Exceptions under its shortened name: b() is throwIfFatal.
 */
public final class a_2 {
  private a_2() {
  }

  public static void b(Throwable t) {
    Exceptions.throwIfFatal(t);
  }
}
