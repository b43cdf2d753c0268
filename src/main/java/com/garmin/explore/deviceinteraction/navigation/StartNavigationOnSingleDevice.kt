/*
 * Starts navigation on one unit, first stopping any navigation it already has and waiting for that
 * to finish. It then emits the outcome as an AddOrUpdate sync action. A Calculating reply also
 * requests a sync for that unit.
 */
package com.garmin.explore.deviceinteraction.navigation

import app.explore.di.getSuccessValue
import app.inreach.model.GeoPoint2
import app.inreach.model.NavigationItemRef
import app.inreach.model.NavigationMessage
import app.sync.action.SyncAction
import app.sync.action.statusToResult
import com.garmin.explore.devicedefs.smart.NavigationResponseStatus
import com.garmin.explore.devicedefs.smart.NavigationType
import device.unit.UnitId
import java.util.UUID

internal suspend fun NavigationManagerImpl.startNavigationOnSingleDevice(
    unitId: UnitId,
    type: NavigationType,
    uuid: UUID,
    point: GeoPoint2,
    destinationName: String,
): NavigationMessage.StartNavigationResponse? {
    // The request wraps the destination as a navigation item reference identified by the given
    // uuid.
    val deviceResponse =
        NavigationMessage.StartNavigationRequest(
            navigationItemRef =
                NavigationItemRef(
                    destinationType = type,
                    navigationPoint = point,
                    itemUuid = uuid,
                ),
        )

    var startResponse: NavigationMessage.StartNavigationResponse? = null
    // The state is read once, so the stop check uses the navigations as they were before anything
    // was sent.
    val navigations = navigationsState.value
    // Any exception from the stop, the wait or the start is swallowed, leaving startResponse null.
    runCatching {
        if (navigations.containsKey(unitId)) {
            smartProtobufSender.sendStopNavigation(
                unitId,
                NavigationMessage.StopNavigationRequest.instance,
            )
            this.waitForStopNavigation(unitId)
        }
        smartProtobufSender.startNavigation(unitId, deviceResponse).also {
            startResponse = it.getSuccessValue()
        }
    }

    // For example, if the send fails, the channel still gets a Failed status, while the function
    // returns null.
    val response =
        startResponse ?: NavigationMessage.StartNavigationResponse(
            navigationStatus = NavigationResponseStatus.Failed,
        )

    val sessionStatus = statusToResult(response.navigationStatus)

    // The third constructor parameter keeps its default value.
    operationChannel.emit(
        SyncAction.AddOrUpdate(
            unitId,
            type,
            result = sessionStatus,
            uuid = uuid,
            point = point,
            destinationName = destinationName,
        ),
    )

    // This checks startResponse, not the fallback, so only a real device reply can trigger the
    // sync.
    if (startResponse?.navigationStatus == NavigationResponseStatus.Calculating) {
        requestSyncForDevices(listOf(unitId))
    }

    return startResponse
}
