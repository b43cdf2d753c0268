/*
 * Stops navigation on each given unit, emits one sync action per unit on the operation channel,
 * then requests a sync only for units that confirmed the stop.
 */
package com.garmin.explore.deviceinteraction.navigation

import app.inreach.model.NavigationMessage.StopNavigationRequest
import app.inreach.model.NavigationMessage.StopNavigationResponse
import app.explore.di.getSuccessValue
import app.sync.action.DeviceStatus
import app.sync.action.SyncAction.AddOrUpdate
import app.sync.action.SyncAction.UnitAction
import device.unit.UnitId

internal suspend fun NavigationManagerImpl.stopNavigationUnits(unitIds: List<UnitId>) {
    val deviceResultMap = unitIds.associateWith { unitId ->
        runCatching {
            waitForStartNavigation(unitId)

            val result = smartProtobufSender.stopNavigation(
                unitId, StopNavigationRequest
            ).getSuccessValue() as StopNavigationResponse?

            waitForStopNavigation(unitId)

            result?.navigationStopped
        }.getOrNull()
    }
    deviceResultMap.map { (unitId, result) ->
        when {
            // Only an explicit true counts as stopped; false or null becomes a not-connected
            // error.
            result == true -> UnitAction.UnitActionVariantA(unitId)
            else -> {
                AddOrUpdate.AddOrUpdateDefaultsA(
                    unitId,
                    null,
                    status = DeviceStatus.DeviceError(ErrorType.DeviceNotConnected)
                )
            }
        }
    }.forEach { operationChannel.emit(it) }
    requestSyncForDeviceList(deviceResultMap.filter { it.value == true }.keys.toList())
}
