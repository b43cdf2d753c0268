package m.q;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * androidx.lifecycle.GeneratedAdapter under its shortened name: a() is callMethods.
 */
public interface i extends GeneratedAdapter {
  void a(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger);

  @Override
  default void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    a(source, event, onAny, logger);
  }
}
