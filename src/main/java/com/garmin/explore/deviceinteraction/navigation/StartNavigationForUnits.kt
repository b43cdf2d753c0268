/*
 * Starts navigation on several units concurrently and returns each unit's response, or null where
 * no success value came back. Each unit's timeout timer is reset before any request is launched.
 * While the results are awaited, the deferred results sit in pendingStartResults under each unit's
 * unsigned-long id.
 */
package com.garmin.explore.deviceinteraction.navigation

import app.inreach.model.GeoPoint2
import app.inreach.model.NavigationMessage
import com.garmin.explore.devicedefs.smart.NavigationType
import device.unit.UnitId
import device.unit.unitIdUnsignedLong
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun NavigationManagerImpl.start(
    unitIds: List<UnitId>,
    type: NavigationType,
    uuid: UUID,
    point: GeoPoint2,
    destinationName: String,
): Map<UnitId, NavigationMessage.StartNavigationResponse?> = coroutineScope {
    unitIds.forEach { resetTimeoutTimerFor(it) }
    unitIds
        .map { unitId ->
            unitId to async {
                startNavigationOnSingleDevice(unitId, type, uuid, point, destinationName)
            }
        }.also { unitToAsync ->
            pendingStartResults.putAll(unitToAsync.map { (unitId, asyncResult) ->
                unitId.unitIdUnsignedLong to asyncResult
            })
        }.associate { (unitId, asyncResult) ->
            unitId to asyncResult.await()
        }.also {
            // This runs only after every await has returned, so pendingStartResults holds each
            // unit's deferred for as long as any start is still running.
            unitIds.forEach { unitId ->
                pendingStartResults.remove(unitId.unitIdUnsignedLong)
            }
        }
}
