/*
 * Serves incoming Smart contact-sync requests by decoding each one with the converter. Only
 * contact-update notifications are forwarded to the sync delegate, and no request receives a
 * payload in return.
 */
package com.garmin.explore.deviceinteraction.contact

import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel
import com.garmin.proto.generated.GDISmartProto
import contactsync.ContactSyncConverter
import contactsync.ContactSyncDelegate
import devicelink.SmartRequestClient
import devicelink.SmartRequestClient.SmartResponse
import device.unit.UnitId

class IncomingContactSyncProtobufDelegate(
    private val adapter: ContactSyncConverter,
    private val deviceContactSyncManager: ContactSyncDelegate,
) : SmartRequestClient {
    override suspend fun sendSmartRequest(
        unitId: UnitId,
        macAddress: String,
        request: GDISmartProto.Smart
    ): SmartResponse {
        // fromSmart decodes the raw Smart message into a ContactSyncServiceModel, which is then
        // matched by kind.
        val result = adapter.fromSmart(request)
        return when (result) {
            is ContactSyncServiceModel.ContactUpdateNotification -> {
                deviceContactSyncManager.onSyncNotification(unitId, result)
                // The delegate call is awaited first, so its handling finishes before
                // MissingResponse is returned.
                SmartResponse.MissingResponse
            }
            else -> {
                // Every other decoded kind gets EmptyResponse and never reaches the delegate.
                SmartResponse.EmptyResponse
            }
        }
    }
}
