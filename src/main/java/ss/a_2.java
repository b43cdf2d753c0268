package ss;

import io.reactivex.android.MainThreadDisposable;

/**
 * io.reactivex.android.MainThreadDisposable under its shortened name: c() is isDisposed, e() is onDispose.
 */
public abstract class a_2 extends MainThreadDisposable implements vs.b_2 {

  protected abstract void e();

  @Override
  protected final void onDispose() {
    e();
  }
}
