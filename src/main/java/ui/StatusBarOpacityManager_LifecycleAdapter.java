package ui;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter that calls the status bar opacity manager's lifecycle methods on lifecycle
 * events, skipping calls that the logger does not approve.
 */
public class StatusBarOpacityManager_LifecycleAdapter implements GeneratedAdapter {
  public final StatusBarOpacityManager statusBarManager;

  public StatusBarOpacityManager_LifecycleAdapter(StatusBarOpacityManager statusBarManager) {
    this.statusBarManager = statusBarManager;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The onAny pass is empty; only ON_CREATE and ON_DESTROY are handled, each once per event.
    if (onAny) {
    } else if (event == Lifecycle.Event.ON_CREATE) {
      // With no logger every matching event calls through. With a logger, only approved calls run.
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        statusBarManager.onCreate();
      }
    } else if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        statusBarManager.onDestroy();
      }
    }
  }
}
