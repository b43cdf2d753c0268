/*
 * Forwards lifecycle events to a LineEditLifecycleObserver: ON_CREATE calls onCreate with the
 * owner, ON_RESUME calls onResume, ON_PAUSE calls onPause and ON_DESTROY calls onDestroy. All
 * other events and any ON_ANY dispatch are ignored.
 */
package ui.lineedit;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LineEditLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    public final LineEditLifecycleObserver observer;

    public LineEditLifecycleObserver_LifecycleAdapter(LineEditLifecycleObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // With a null logger, calls go ahead without approval. Otherwise each call runs only if
        // the logger approves its name and argument type: 2 for onCreate, which takes the owner,
        // and 1 for the others.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 2)) {
                this.observer.onCreate(owner);
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.observer.onResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                this.observer.onPause();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onDestroy", 1))) {
            this.observer.onDestroy();
        }
    }
}
