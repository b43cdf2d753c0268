/*
 * Converts each incoming smart protobuf request into a navigation event through the mapper, and
 * forwards it to the navigation manager with the unit id when it is navigation details. The
 * returned response kind tells the caller what happened: MissingResponse once details are handled,
 * EmptyResponse for anything else.
 */
package com.garmin.explore.deviceinteraction.navigation

import com.garmin.proto.generated.GDISmartProto
import devicelink.SmartRequestClient
import device.unit.UnitId
import app.inreach.model.NavigationEvent
import app.sync.action.NavigationManager
import app.sync.action.NavigationSyncMapper

class IncomingNavigationProtobufDelegate(
    private val navigationManager: NavigationManager,
    private val adapter: NavigationSyncMapper
) : SmartRequestClient {
    override suspend fun sendSmartRequest(
        unitId: UnitId,
        macAddress: String,
        request: GDISmartProto.Smart
    ): SmartRequestClient.SmartResponse {
        // The mapper's smartToEvent is an extension on the request, so it can only be called
        // inside with(adapter).
        when (val event = with(adapter) { request.smartToEvent() }) {
            is NavigationEvent.NavigationDetails -> {
                navigationManager.onNotification(unitId, event)
                // Handled details need no reply to the device.
                return SmartRequestClient.SmartResponse.MissingResponse
            }
            else -> {}
        }
        // Requests that don't carry navigation details are left to the other delegates
        return SmartRequestClient.SmartResponse.EmptyResponse
    }
}
