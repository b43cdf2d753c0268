package com.garmin.android.gncs;

/**
 * Told when the system binds or unbinds the notification listener service.
 */
public interface SmartNotifOSServiceLifecycleCallback {

    void onConnected();

    void onDisconnected();
}
