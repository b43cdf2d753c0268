/*
 * Handles smart requests coming from a device by turning each protobuf into a GIX service model
 * and passing item list, item and session-completed messages to the sync client for the given
 * unit. Replies from the client are turned back into smart protobufs. The converter is used in
 * both directions through its extension functions.
 */
package com.garmin.explore.deviceinteraction.genericsync

import app.devicesync.GixSyncClient
import app.explore.di.GixProtoConverter
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.proto.generated.GDISmartProto
import device.unit.UnitId
import devicelink.SmartRequestClient
import timber.log.Timber

class IncomingGenericSyncProtobufDelegate(
    private val gixModelAdapter: GixProtoConverter,
    private val genericSyncIncomingRequestManager: GixSyncClient
) : SmartRequestClient {
    override suspend fun sendSmartRequest(
        unitId: UnitId,
        macAddress: String,
        request: GDISmartProto.Smart
    ): SmartRequestClient.SmartResponse {
        // The converter's extension is called inside with so that it resolves against
        // gixModelAdapter. The model's type then selects one of three branches.
        val model = with(gixModelAdapter) { request.modelFromSmart() }
        return if (model is GixServiceModel.ItemListRequest) {
            Timber.tag("GIX").d("%s", model)
            val itemListResponse = genericSyncIncomingRequestManager.sendItemListRequest(unitId, model)
            Timber.tag("GIX").d("response: %s", itemListResponse)
            val smartGix = with(gixModelAdapter) { itemListResponse.toSmartProto() }
            SmartRequestClient.SmartResponse.Response(smartGix)
        } else if (model is GixServiceModel.ItemRequest) {
            Timber.tag("GIX").d("%s", model)
            val smartDownloadResult =
                genericSyncIncomingRequestManager.sendItemRequest(unitId, model)
            Timber.tag("GIX").d("response: %s", smartDownloadResult)
            val smartGix = with(gixModelAdapter) { smartDownloadResult.toSmartProto() }
            SmartRequestClient.SmartResponse.Response(smartGix)
        } else if (model is GixServiceModel.SessionCompletedNotification) {
            Timber.tag("GIX").d("%s", model)
            genericSyncIncomingRequestManager.sendSessionNotification(unitId, model)
            // Session notifications produce no reply payload, so MissingResponse is returned
            // instead of a converted proto. Any other model type falls through to EmptyResponse.
            SmartRequestClient.SmartResponse.MissingResponse
        } else {
            SmartRequestClient.SmartResponse.EmptyResponse
        }
    }
}
