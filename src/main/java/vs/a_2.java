package vs;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * io.reactivex.disposables.CompositeDisposable under its shortened name: a() is add, g() is clear.
 */
public final class a_2 implements b_2 {
  private final CompositeDisposable disposables = new CompositeDisposable();

  public boolean a(Disposable d) {
    return disposables.add(d);
  }

  public void g() {
    disposables.clear();
  }

  @Override
  public void dispose() {
    disposables.dispose();
  }

  @Override
  public boolean isDisposed() {
    return disposables.isDisposed();
  }
}
