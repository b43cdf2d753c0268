package com.garmin.explore.deviceinteraction

import app.legacy.connection.DeviceConnectedEvent

/** Dispatches a newly connected device by its connection type. */
class ConnectedDeviceHandler(
    private val details: DeviceConnectedEvent,
    private val manager: RemoteDeviceManager
) {
    /**
     * Calling handle again repeats the manager call for the same device.
     */
    fun handle() {
        // Only connection types 1 and 2 are handled; any other type is ignored.
        when (details.profile.connectionType) {
            1 -> {
                manager.doHandshakeComplete(details.profile)
            }
            
            2 -> {
                // Type 2 schedules no handshake here; only the dual-connection call runs.
                manager.handleClassicConnected(details.profile)
            }
        }
    }
}
