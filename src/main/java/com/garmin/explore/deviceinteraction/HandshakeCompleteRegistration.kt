/*
 * Checks device interaction registration for one profile through the helper held by the manager.
 */
package com.garmin.explore.deviceinteraction

import com.garmin.device.datatypes.DeviceProfile

class HandshakeCompleteRegistration(
    private val manager: RemoteDeviceManager,
    private val deviceProfile: DeviceProfile
) {
    /**
     * Must be called from a coroutine.
     */
    suspend fun run() {
        val helper = manager.deviceInteractionHelper
        helper.checkDeviceInteractionRegistration(deviceProfile)
    }
}
