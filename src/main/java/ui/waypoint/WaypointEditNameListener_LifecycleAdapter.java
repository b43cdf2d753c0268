/*
 * Routes lifecycle events to WaypointEditNameListener: ON_RESUME calls start, ON_PAUSE calls stop,
 * and all other events are ignored.
 */
package ui.waypoint;

import androidx.lifecycle.Lifecycle;

import m.q.i;
import m.q.r_2;
import m.q.y_2;

public class WaypointEditNameListener_LifecycleAdapter implements i {
  public final WaypointEditNameListener listener;

  public WaypointEditNameListener_LifecycleAdapter(WaypointEditNameListener listener) {
    this.listener = listener;
  }

  @Override
  public void a(r_2 owner, Lifecycle.Event event, boolean wasCalled, y_2 logger) {
    boolean hasLogger = logger != null;
    // When wasCalled is true, neither handler runs for this event.
    if (wasCalled) return;
    if (event == Lifecycle.Event.ON_RESUME) {
      // If a logger is given, the handler runs only when logger.a returns true for the method name
      // and 1; without a logger, it always runs.
      if (!hasLogger || logger.a("start", 1)) {
        listener.start();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.a("stop", 1)) {
        listener.stop();
      }
    }
  }
}
