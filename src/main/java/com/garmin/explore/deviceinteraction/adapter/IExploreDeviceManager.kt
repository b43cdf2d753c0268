/*
 * Extensions on DeviceManager that report whether one unit id is among its devices, either
 * continuously or once.
 */
package com.garmin.explore.deviceinteraction.adapter

import device.model.DeviceManager
import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import io.reactivex.Observable

fun DeviceManager.connectedFlow(unitId: UnitId): Flow<Boolean> {
    return devicesStateFlow.map { it.contains(unitId) }
}

fun DeviceManager.observeConnected(unitId: UnitId): Observable<Boolean> {
    return connectedUnitIdsFlow.map { unitIds ->
        unitId in unitIds
    }
}

suspend fun DeviceManager.isConnected(unitId: UnitId): Boolean {
    // Only the first emission is read; an empty flow yields null, so the result is false.
    return devicesStateFlow.firstOrNull()?.contains(unitId) == true
}
