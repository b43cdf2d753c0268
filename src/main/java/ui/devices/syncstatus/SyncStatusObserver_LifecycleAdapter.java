/*
 * Maps lifecycle events onto a SyncStatusObserver: ON_CREATE calls create with the owner,
 * ON_RESUME calls start, ON_PAUSE calls stop and ON_DESTROY calls destroy. Other events do
 * nothing. When a MethodCallsLogger is given, each call first needs its approval under the method
 * name.
 */
package ui.devices.syncstatus;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SyncStatusObserver_LifecycleAdapter implements GeneratedAdapter {
    public final SyncStatusObserver observer;

    public SyncStatusObserver_LifecycleAdapter(SyncStatusObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // The 2 marks a call that passes the owner on, while the no-argument calls below use
            // 1.
            if (!hasLogger || logger.approveCall("create", 2)) {
                this.observer.create(owner);
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                this.observer.destroy();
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
