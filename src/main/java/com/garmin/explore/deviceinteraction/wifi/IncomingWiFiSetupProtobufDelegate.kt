/*
 * Routes incoming smart protobuf requests for Wi-Fi setup to the setup service. The adapter
 * converts each request, together with its unit id, into an event. Only scan-complete and
 * connection-verification notifications are forwarded, and they answer MissingResponse. Every
 * other event gets an EmptyResponse.
 */
package com.garmin.explore.deviceinteraction.wifi

import app.inreach.model.WifiSetupEvent
import app.wifisetup.WifiSetupService
import com.garmin.proto.generated.GDISmartProto
import device.unit.UnitId
import devicelink.SmartRequestClient

class IncomingWiFiSetupProtobufDelegate(
    private val adapter: WifiSetupServiceModelAdapter,
    private val wiFiSetupManager: WifiSetupService
) : SmartRequestClient {

    override suspend fun sendSmartRequest(
        unitId: UnitId,
        macAddress: String,
        request: GDISmartProto.Smart
    ): SmartRequestClient.SmartResponse {
        // fromSmart is an extension defined inside the adapter, so with(adapter) is needed to
        // bring it into scope.
        val event = with(adapter) { request.fromSmart(unitId) }
        return if (event is WifiSetupEvent.AccessPointScanCompleteNotification || event is WifiSetupEvent.ConnectionVerificationStatusNotification) {
            wiFiSetupManager.sendNotification(unitId, event)
            SmartRequestClient.SmartResponse.MissingResponse
        } else {
            SmartRequestClient.SmartResponse.EmptyResponse
        }
    }
}
