/*
 * Maps lifecycle events onto the observer: ON_RESUME calls start() and ON_PAUSE calls stop(),
 * while the onAny pass and all other events do nothing.
 */
package map;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ElevationLookupSettingLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    public final ElevationLookupSettingLifecycleObserver mReceiver;

    public ElevationLookupSettingLifecycleObserver_LifecycleAdapter(ElevationLookupSettingLifecycleObserver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // With a MethodCallsLogger, approveCall lets each method run only once per event even
            // when several adapters dispatch to the same receiver; without a logger the call
            // always proceeds.
            if (!hasLogger || logger.approveCall("start", 1)){
                this.mReceiver.start();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE
                && (!hasLogger || logger.approveCall("stop", 1))) {
            this.mReceiver.stop();
        }
    }
}
