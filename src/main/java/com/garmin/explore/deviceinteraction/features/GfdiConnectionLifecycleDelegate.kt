/*
 * Declares optional per-unit hooks for connection, disconnection, reset and handshake steps; every
 * method has a default body, so an implementer overrides only what it needs. Hooks taking a pass
 * number return Completion, DONE by default, and may return REQUIRES_MORE instead.
 */
package com.garmin.explore.deviceinteraction.features

import device.unit.UnitId

interface GfdiConnectionLifecycleDelegate {

    suspend fun onConnected(unitId: UnitId) {}
    suspend fun onConnectedPass(unitId: UnitId, pass: Int): Completion = Completion.DONE

    suspend fun onDisconnected(unitId: UnitId) {}
    suspend fun onDisconnectedPass(unitId: UnitId, pass: Int): Completion = Completion.DONE

    suspend fun onReset(unitId: UnitId) {}

    suspend fun onHandshakeExchangeCapabilities(unitId: UnitId, pass: Int): Completion = Completion.DONE
    suspend fun onHandshakeSubscribeToNotifications(unitId: UnitId) {}
    suspend fun onHandshakeSync(unitId: UnitId, pass: Int): Completion = Completion.DONE

    enum class Completion {
        DONE,
        REQUIRES_MORE,
    }
}
