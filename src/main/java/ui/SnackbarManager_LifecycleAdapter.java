package ui;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter that calls the snackbar manager's lifecycle methods on lifecycle events,
 * skipping calls that the logger does not approve.
 */
public class SnackbarManager_LifecycleAdapter implements GeneratedAdapter {
  public final SnackbarManager snackbarManager;

  public SnackbarManager_LifecycleAdapter(SnackbarManager snackbarManager) {
    this.snackbarManager = snackbarManager;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Nothing is bound to ON_ANY, so the onAny pass does nothing and each method below fires once
    // per matching event.
    if (onAny) {
    } else if (event == Lifecycle.Event.ON_RESUME) {
      // A null logger means no filtering. Otherwise onResume runs only when the logger approves
      // it.
      if (!hasLogger || logger.approveCall("onResume", 1)) {
        snackbarManager.onResume();
      }
    } else if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onPause", 1)) {
        snackbarManager.onPause();
      }
    }
  }
}
