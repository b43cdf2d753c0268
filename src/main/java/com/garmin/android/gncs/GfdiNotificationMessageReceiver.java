/*
 * On disconnect, the device's connection id is unsubscribed from the ANCS message manager unless
 * the existing exception for dual Bluetooth connections applies. Connection and connection-failure
 * events are ignored.
 */
package com.garmin.android.gncs;

import app.legacy.connection.ConnectionFailureEvent;
import app.legacy.connection.DeviceConnectedEvent;
import app.legacy.connection.DeviceConnectionCallback;
import app.legacy.connection.DisconnectionEvent;

import android.text.TextUtils;

import com.garmin.android.ancs.ANCSMessageManager;
import com.garmin.device.datatypes.DeviceProfile;

import injection.Injector;

/**
 * Unsubscribes disconnected devices from the {@link ANCSMessageManager}.
 */
class GfdiNotificationMessageReceiver implements DeviceConnectionCallback {

    public GfdiNotificationMessageReceiver() {}

    @Override
    public void onDeviceConnected(DeviceConnectedEvent ignored) {
    /* Ignored */
    }

    @Override
    public void onDeviceDisconnected(DisconnectionEvent event) {
        DeviceProfile profile = event.getProfile();
        // Dual Bluetooth connections of connection type 2 stay subscribed
        if (profile.isDualBluetoothConnection() && profile.getConnectionType() == 2) {
            return;
        }

        // The profile is read again from the event; it is the same profile checked above.
        String connectionId = event.getProfile().getConnectionId();
        // A null or empty connection id skips the unsubscribe, since there is nothing to match.
        if (!TextUtils.isEmpty(connectionId)) {
            // The manager is fetched from the injector on each disconnect rather than held by this
            // receiver.
            ANCSMessageManager msgManager = Injector.get(ANCSMessageManager.class);
            msgManager.unsubscribe(connectionId);
        }
    }

    @Override
    public void onDeviceConnectingFailure(ConnectionFailureEvent ignored) {
        /* Ignored */
    }
}
