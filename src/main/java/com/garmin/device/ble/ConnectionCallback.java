package com.garmin.device.ble;

import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.explore.sync.FailureCode;

/**
 * Outcome of probing a device: its profile once connected and handshaken, a disconnect, or the
 * reason the connection failed.
 */
public interface ConnectionCallback {
    void onDeviceConnected(DeviceProfile profile);

    void onDisconnected();

    void onConnectionFailed(FailureCode failureCode);
}
