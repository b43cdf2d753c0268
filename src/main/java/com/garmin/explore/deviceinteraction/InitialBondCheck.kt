/*
 * Passes the bond check to the manager; it must run in a coroutine.
 */
package com.garmin.explore.deviceinteraction

class InitialBondCheck(private val manager: RemoteDeviceManager) {
    suspend fun run() {
        manager.checkForNoLongerBondedDevices()
    }
}
