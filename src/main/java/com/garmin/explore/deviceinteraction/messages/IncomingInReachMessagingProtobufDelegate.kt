/*
 * Routes incoming smart protobuf messaging requests to the messaging manager. The mapper converts
 * each request into a MessageServiceModel. Five notification kinds are forwarded, each with the
 * unit id. A received message goes to onMessageDataChanged, and the mailbox, message status,
 * emergency and activation notifications go to onNotification overloads. Every forwarded kind
 * returns MissingResponse, and anything else returns EmptyResponse without touching the manager.
 */
package com.garmin.explore.deviceinteraction.messages

import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.proto.generated.GDISmartProto
import devicelink.SmartRequestClient
import app.messaging2.ProtoMessagingMapper
import device.unit.UnitId

internal class IncomingInReachMessagingProtobufDelegate(
    private val adapter: ProtoMessagingMapper,
    private val messagingManager: MessagingManagerImpl
) : SmartRequestClient {
    override suspend fun sendSmartRequest(
        unitId: UnitId,
        macAddress: String,
        request: GDISmartProto.Smart
    ): SmartRequestClient.SmartResponse {
        // with(adapter) brings the mapper's toModelMessagingService extension into scope for the
        // request.
        val messageService = with(adapter) { request.toModelMessagingService() }
        return when (messageService) {
            is MessageServiceModel.MailboxCheckStatusNotification ->{
                messagingManager.onNotification(unitId, messageService)
                // Each branch returns directly, so the when's own value matters only for the else
                // branch.
                return SmartRequestClient.SmartResponse.MissingResponse
            }

            is MessageServiceModel.MessageStatusNotification ->{
                messagingManager.onNotification(unitId, messageService)
                return SmartRequestClient.SmartResponse.MissingResponse
            }

            is MessageServiceModel.MessageReceivedNotification ->{
                // Unlike the status notifications, a received message goes to onMessageDataChanged
                // rather than onNotification.
                messagingManager.onMessageDataChanged(unitId, messageService)
                return SmartRequestClient.SmartResponse.MissingResponse
            }

            is MessageServiceModel.EmergencyMessagingStatusNotification ->{
                messagingManager.onNotification(unitId, messageService)
                return SmartRequestClient.SmartResponse.MissingResponse
            }

            is MessageServiceModel.ActivationStatusNotification ->{
                // ActivationStatusNotification goes to its own onNotification overload, which
                // only updates the activation status.
                messagingManager.onNotification(unitId, messageService)
                return SmartRequestClient.SmartResponse.MissingResponse
            }
            else -> {
                // Service types not matched above fall through here. They are not passed to the
                // manager, so this EmptyResponse is the only effect.
                SmartRequestClient.SmartResponse.EmptyResponse
            }
        }
    }
}
