/*
 * Routes lifecycle events to ElevationProfileMapLineObserver: ON_RESUME calls start and ON_PAUSE
 * calls stop, while every other event, and any call flagged onAny, does nothing.
 */
package ui.map;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ElevationProfileMapLineObserver_LifecycleAdapter implements GeneratedAdapter {

    public final ElevationProfileMapLineObserver observer;

    public ElevationProfileMapLineObserver_LifecycleAdapter(ElevationProfileMapLineObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // Without a logger the call always goes through; with one, approveCall decides whether
            // start runs.
            if (!hasLogger || logger.approveCall("start", 1)) {
                observer.start();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // Same gate as for start, checked under the name stop.
            if (!hasLogger || logger.approveCall("stop", 1)) {
                observer.stop();
            }
            return;
        }
    }
}
