/*
 * Maps lifecycle events onto a MapLineEditPointsObserver: ON_CREATE calls create, ON_RESUME calls
 * start and ON_PAUSE calls stop. No method runs on ON_DESTROY or the remaining events.
 */
package ui.map;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MapLineEditPointsObserver_LifecycleAdapter implements GeneratedAdapter {
    public final MapLineEditPointsObserver observer;

    public MapLineEditPointsObserver_LifecycleAdapter(MapLineEditPointsObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            // Skipped for onAny, since none of the three methods handle ON_ANY.
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // create takes no owner argument, so it is approved with type 1, the same as start and
            // stop.
            if (!hasLogger || logger.approveCall("create", 1)) {
                this.observer.create();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("start", 1)) {
                this.observer.start();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE && (!hasLogger || logger.approveCall("stop", 1))) {
            this.observer.stop();
        }
    }
}
