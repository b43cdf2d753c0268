package com.garmin.explore.deviceinteraction.messages

import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.proto.generated.GDISmartProto
import devicelink.SmartRequestClient
import app.messaging2.ProtoMessagingMapper
import device.unit.UnitId

/**
 * Forwards each decoded messaging notification to its own handler on the messaging manager, for
 * the given unit.
 */
class IncomingInReachMessagingProtobufDelegate(
    private val adapter: ProtoMessagingMapper,
    private val messagingManager: MessagingManagerImpl
) : SmartRequestClient {
    override suspend fun sendSmartRequest(
        unitId: UnitId,
        macAddress: String,
        request: GDISmartProto.Smart
    ): SmartRequestClient.SmartResponse {
        val messageService = adapter.toModelMessagingService(request)
        return when (messageService) {
            is MessageServiceModel.MailboxCheckStatusNotification ->{
                messagingManager.onMailboxCheckNotification(unitId, messageService)
                // Every handled notification returns MissingResponse; only unmatched services get
                // EmptyResponse.
                return SmartRequestClient.SmartResponse.MissingResponse.instance
            }

            is MessageServiceModel.MessageStatusNotification ->{
                messagingManager.onNotification(unitId, messageService)
                return SmartRequestClient.SmartResponse.MissingResponse.instance
            }

            is MessageServiceModel.MessageReceivedNotification ->{
                messagingManager.onMessageDataChanged(unitId, messageService)
                return SmartRequestClient.SmartResponse.MissingResponse.instance
            }

            is MessageServiceModel.EmergencyMessagingStatusNotification ->{
                messagingManager.onEmergencySessionNotification(unitId, messageService)
                return SmartRequestClient.SmartResponse.MissingResponse.instance
            }

            is MessageServiceModel.ActivationStatusNotification ->{
                // ActivationStatusNotification goes to onMessageStatusNotification, while
                // MessageStatusNotification above goes to onNotification.
                messagingManager.onMessageStatusNotification(unitId, messageService)
                return SmartRequestClient.SmartResponse.MissingResponse.instance
            }
            else -> {
                // Services not listed above never reach the messaging manager.
                SmartRequestClient.SmartResponse.EmptyResponse.instance
            }
        }
    }
}
