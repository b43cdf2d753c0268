package ui.bottomnavigation;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter that calls the bottom navigation view manager's lifecycle methods on
 * lifecycle events, skipping calls that the logger does not approve.
 */
public class BottomNavigationViewManager_LifecycleAdapter implements GeneratedAdapter {
  public final BottomNavigationViewManager viewManager;

  public BottomNavigationViewManager_LifecycleAdapter(BottomNavigationViewManager viewManager) {
    this.viewManager = viewManager;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // With onAny set this adapter does nothing; only ON_CREATE and ON_DESTROY are bound.
    if (onAny) {
    } else if (event == Lifecycle.Event.ON_CREATE) {
      // When present, the logger can veto the call by name. When null, onCreate and onDestroy
      // always run on their events.
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        viewManager.onCreate();
      }
    } else if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        viewManager.onDestroy();
      }
    }
  }
}
