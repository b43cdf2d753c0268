package qt;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * io.reactivex.plugins.RxJavaPlugins under its shortened name: D() is setErrorHandler, t() is onError.
 */
public final class a_2 {
  private a_2() {
  }

  public static void D(Consumer<? super Throwable> handler) {
    RxJavaPlugins.setErrorHandler(handler);
  }

  public static void t(Throwable error) {
    RxJavaPlugins.onError(error);
  }
}
