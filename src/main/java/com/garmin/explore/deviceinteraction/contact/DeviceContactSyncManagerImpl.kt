/*
 * Subscribes an inReach-capable unit to contact-update notifications during the handshake, and
 * turns each contact-update notification it is given into a sync-complete call on the generic
 * listener. Units without inReach support are never subscribed.
 */
package com.garmin.explore.deviceinteraction.contact

import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.deviceinteraction.supportsInReach
import contactsync.ContactSyncDelegate
import device.unit.UnitId
import app.explore.di.ExploreServiceApi

class DeviceContactSyncManagerImpl(
    private val smartProtobufSender: ExploreServiceApi,
    private val gfdiSupportedCapabilityManager: GfdiSupportedCapabilityManager,
    private val genericSyncDelegate: ContactSyncDelegate.ContactSyncListener,
) : ContactSyncDelegate {
    override suspend fun onHandshakeSubscribeToNotifications(unitId: UnitId) {
        // Comparing with != true means both a false and a null capability result skip the
        // subscription.
        if (gfdiSupportedCapabilityManager.supportsInReach(unitId) != true) {
            return
        }
        // The subscribe request is built with default fields, and no reply is inspected here.
        smartProtobufSender.subscribeContactUpdates(
            unitId,
            ContactSyncServiceModel.ContactUpdateSubscribeRequest(),
        )
    }

    override suspend fun onSyncNotification(
        unitId: UnitId,
        notification: ContactSyncServiceModel,
    ) {
        // Other ContactSyncServiceModel kinds are ignored without any signal to the listener.
        if (notification is ContactSyncServiceModel.ContactUpdateNotification) {
            genericSyncDelegate.onSyncComplete(unitId)
        }
    }
}
