/*
 * Handles incoming smart protobuf requests for tracking. The converter turns each request into an
 * InReachTrackingService value. The two notification kinds are passed, with the unit id, to the
 * tracking delegate's setTrackingNotification. The returned response type lets the caller tell
 * forwarded notifications from ignored requests.
 */
package com.garmin.explore.deviceinteraction.livetrack

import com.garmin.explore.devicedefs.smart.InReachTrackingService
import com.garmin.proto.generated.GDISmartProto
import devicelink.SmartRequestClient
import device.unit.UnitId
import explore.livetrack.di.InReachTrackingConverter
import explore.livetrack.di.InReachTrackingDelegate

class IncomingInReachTrackingProtobufDelegate(
    private val adapter: InReachTrackingConverter,
    private val inReachTrackingManager: InReachTrackingDelegate
) : SmartRequestClient {
    override suspend fun sendSmartRequest(
        unitId: UnitId,
        macAddress: String,
        request: GDISmartProto.Smart
    ): SmartRequestClient.SmartResponse {
        // with(adapter) brings the converter's serviceFromSmart extension into scope so it can be
        // called on the request.
        val trackingService = with(adapter) { request.serviceFromSmart() }

        return when (trackingService) {

            is InReachTrackingService.TrackingStatusNotification ->{
                inReachTrackingManager.setTrackingNotification(unitId, trackingService)
                // This return leaves the function at once; the when's value is only used by the
                // else branch.
                return SmartRequestClient.SmartResponse.MissingResponse
            }

            is InReachTrackingService.LegalValuesChangedNotification ->{
                inReachTrackingManager.setTrackingNotification(unitId, trackingService)
                return SmartRequestClient.SmartResponse.MissingResponse
            }

            else -> {
                // Any other service is not forwarded to the delegate and answers EmptyResponse
                // instead of MissingResponse.
                SmartRequestClient.SmartResponse.EmptyResponse
            }
        }
    }
}
