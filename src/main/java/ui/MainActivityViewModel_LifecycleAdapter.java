/*
 * Relays lifecycle events to MainActivityViewModel: a resume runs handleAccountState and a pause
 * runs clearDisposable, and every other event is ignored.
 */
package ui;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter that calls the view model's lifecycle methods on lifecycle events,
 * skipping calls that the logger does not approve.
 */
public class MainActivityViewModel_LifecycleAdapter implements GeneratedAdapter {
  public final MainActivityViewModel viewModel;

  public MainActivityViewModel_LifecycleAdapter(MainActivityViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Calls with onAny set do nothing, so each method runs at most once per event even when the
    // event arrives with both flag values.
    if (onAny) {
    } else if (event == Lifecycle.Event.ON_RESUME) {
      // When the logger is null, the method is called without asking anyone.
      if (!hasLogger || logger.approveCall("handleAccountState", 1)) {
        viewModel.handleAccountState();
      }
    } else if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("clearDisposable", 1)) {
        viewModel.clearDisposable();
      }
    }
  }
}
