/*
 * Relays four lifecycle events to a MapHostLifecycleObserver with no arguments: onCreate for
 * ON_CREATE, onDestroy for ON_DESTROY, onResume for ON_RESUME and onPause for ON_PAUSE. ON_START,
 * ON_STOP and ON_ANY dispatches call nothing.
 */
package ui.map;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MapHostLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    public final MapHostLifecycleObserver observer;

    public MapHostLifecycleObserver_LifecycleAdapter(MapHostLifecycleObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // Each call below runs when there is no logger, or when the logger approves that method
        // name with type 1, which marks a no-argument call.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                this.observer.onCreate();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                this.observer.onDestroy();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.observer.onResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE && (!hasLogger || logger.approveCall("onPause", 1))) {
            this.observer.onPause();
        }
    }
}
