/*
 * Dispatches lifecycle events to a GetRegisteredDevicesStatusObserver. On ON_RESUME it calls the
 * observer's onStart with the owner, and it ignores every other event and every ON_ANY dispatch.
 */
package ui.devices.networkstatus;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GetRegisteredDevicesStatusObserver_LifecycleAdapter implements GeneratedAdapter {
    public final GetRegisteredDevicesStatusObserver observer;

    public GetRegisteredDevicesStatusObserver_LifecycleAdapter(GetRegisteredDevicesStatusObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            // There is no ON_ANY handler, so a dispatch flagged onAny ends at once.
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME && (!hasLogger || logger.approveCall("onStart", 2))) {
            this.observer.onStart(owner);
        }
    }
}
