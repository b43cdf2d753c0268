/*
 * Dispatches incoming Smart core-service requests by decoding them with CoreServiceMapper.
 * Location updates go to the location service with no reply. Location queries are answered by
 * re-encoding the service's result through the same mapper. Anything else gets an empty response.
 */
package com.garmin.explore.deviceinteraction.core

import com.garmin.explore.devicedefs.smart.CoreServiceModel
import com.garmin.proto.generated.GDISmartProto
import location.bridge.CoreServiceMapper
import devicelink.SmartRequestClient
import devicelink.SmartRequestClient.SmartResponse
import device.unit.UnitId
import device.location.LocationService

class IncomingCoreProtobufDelegate(
    private val adapter: CoreServiceMapper,
    private val deviceLocationManager: LocationService,
) : SmartRequestClient {
    override suspend fun sendSmartRequest(
        unitId: UnitId,
        macAddress: String,
        request: GDISmartProto.Smart
    ): SmartResponse {
        // The mapper works in both directions: fromSmartProto decodes here and toSmartProto
        // encodes the reply below.
        val result = adapter.fromSmartProto(request)
        return when (result) {
            is CoreServiceModel.LocationsUpdated -> {
                // This is a one-way update, so no payload is sent back.
                deviceLocationManager.sendNotification(unitId, result)
                SmartResponse.MissingResponse
            }
            is CoreServiceModel.GetLocationRequest -> {
                val locationResult = deviceLocationManager.getLocation(
                    unitId,
                    result
                )
                // This is the only branch that returns a payload. The result of getLocation is
                // wrapped as a Smart proto in a Response.
                SmartResponse.Response(adapter.toSmartProto(locationResult))
            }
            else -> {
                // Unrecognised core models are never passed to the location service.
                SmartResponse.EmptyResponse
            }
        }
    }
}
