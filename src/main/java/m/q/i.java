package m.q;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * androidx.lifecycle.GeneratedAdapter under its shortened name: a() is callMethods.
 */
public interface i extends GeneratedAdapter {
  void a(r_2 owner, Lifecycle.Event event, boolean onAny, y_2 logger);

  @Override
  default void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    a(r_2.of(source), event, onAny, logger == null ? null : y_2.of(logger));
  }
}
