/*
 * Callback contract for a device link that reports connection changes, whether sync is running,
 * and milestone start and completion. A LifecycleCallback with start and stop hooks is handed in
 * through setLifecycleCallback.
 */
package app.device.comm;

import com.garmin.android.deviceinterface.Milestone;

public interface DeviceEventListener {
    public interface LifecycleCallback {
        void onStart();

        void onStop();
    }

    void onConnected();

    void onDisconnected();

    void onSyncStateChanged(boolean running);

    void onMilestoneStarted(Milestone milestone);

    void onMilestoneCompleted(Milestone milestone);

    void setLifecycleCallback(LifecycleCallback lifecycleCallback);
}
