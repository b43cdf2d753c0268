/*
 * Ties a ChartDetailsMapLineObserver to its owner's lifecycle: start is called on ON_RESUME and
 * stop on ON_PAUSE. Every other event, including ON_ANY dispatches, is ignored.
 */
package ui.map;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ChartDetailsMapLineObserver_LifecycleAdapter implements GeneratedAdapter {
    public final ChartDetailsMapLineObserver observer;

    public ChartDetailsMapLineObserver_LifecycleAdapter(ChartDetailsMapLineObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // The 1 passed to approveCall marks start as taking no arguments. Without a logger,
            // the call goes ahead unchecked.
            if (!hasLogger || logger.approveCall("start", 1)) {
                this.observer.start();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE && (!hasLogger || logger.approveCall("stop", 1))) {
            this.observer.stop();
        }
    }
}
