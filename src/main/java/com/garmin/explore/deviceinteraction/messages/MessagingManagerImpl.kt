/*
 * Connects the messaging service to a connected unit. During connection handshakes it exchanges
 * capabilities, subscribes to notifications, reads the messaging status and resends messages
 * queued while disconnected. At other times it forwards send, size, delete, mailbox-check and
 * emergency requests through the sender, and getSuccessValue turns a failed call into null, which
 * each method reports as null or false. Per-unit status lives in one BehaviorRelay map that the
 * status read and the notification handlers replace on the main dispatcher, while message records
 * go to the database delegate. Units whose device capabilities were stored are announced on a
 * shared flow.
 */
package com.garmin.explore.deviceinteraction.messages

import app.explore.di.ExploreServiceApi
import app.explore.di.getSuccessValue
import app.inreach.model.Message2
import app.messaging.DEFAULT_STATUS
import com.garmin.explore.devicedefs.smart.EmergencySessionStatus
import app.messaging.MessagesStatusModel
import app.messaging.MessagingService
import app.messaging.UnitFilter
import app.messaging2.TextMessageModel
import com.garmin.explore.devicedefs.smart.CancelEmergencyMessagingResponseStatus
import com.garmin.explore.devicedefs.smart.Capabilities
import com.garmin.explore.devicedefs.smart.MailboxCheckStatus
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.devicedefs.smart.MessageServiceModel.ActivationStatusNotification
import com.garmin.explore.devicedefs.smart.MessageServiceModel.CancelEmergencyMessagingRequest
import com.garmin.explore.devicedefs.smart.MessageServiceModel.CancelEmergencyMessagingResponse
import com.garmin.explore.devicedefs.smart.MessageServiceModel.CapabilitiesRequest
import com.garmin.explore.devicedefs.smart.MessageServiceModel.CapabilitiesResponse
import com.garmin.explore.devicedefs.smart.MessageServiceModel.EmergencyMessagingStatusNotification
import com.garmin.explore.devicedefs.smart.MessageServiceModel.MailboxCheckRequest
import com.garmin.explore.devicedefs.smart.MessageServiceModel.MailboxCheckResponse
import com.garmin.explore.devicedefs.smart.MessageServiceModel.MailboxCheckStatusNotification
import com.garmin.explore.devicedefs.smart.MessageServiceModel.MessageReceivedNotification
import com.garmin.explore.devicedefs.smart.MessageServiceModel.MessageSizeRequest
import com.garmin.explore.devicedefs.smart.MessageServiceModel.MessageSizeResponse
import com.garmin.explore.devicedefs.smart.MessageServiceModel.MessageStatusNotification
import com.garmin.explore.devicedefs.smart.MessageServiceModel.MessagingStatusRequest
import com.garmin.explore.devicedefs.smart.MessageServiceModel.MessagingStatusResponse
import com.garmin.explore.devicedefs.smart.MessageServiceModel.MessagingSubscribeRequest
import com.garmin.explore.devicedefs.smart.MessageServiceModel.SendEmergencyMessageRequest
import com.garmin.explore.devicedefs.smart.MessageServiceModel.SendEmergencyMessageResponse
import com.garmin.explore.devicedefs.smart.MessageServiceModel.SendMessageRequest
import com.garmin.explore.devicedefs.smart.MessageServiceModel.SendMessageResponse
import com.garmin.explore.devicedefs.smart.MessageStatus
import com.garmin.explore.devicedefs.smart.MessagingCapability
import com.garmin.explore.devicedefs.smart.SendEmergencyMessageResponseStatus
import com.garmin.explore.devicedefs.smart.SendMessageResponseStatus
import com.garmin.explore.devicedefs.smart.SpecialAddress
import com.garmin.explore.devicedefs.smart.TextMessageType
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate
import com.garmin.explore.deviceinteraction.supportsInReach
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import timber.log.Timber
import java.util.UUID

/**
 * Every writer of stateRelay builds a new map with map + pair and calls withDefault again, because
 * the plus operator returns a plain map that has lost the default, and a later getValue on an
 * unknown unit would then throw.
 */
internal class MessagingManagerImpl(
    private val smartProtobufSender: ExploreServiceApi,
    private val databaseDelegate: MessagingService.MessagingListener,
    private val gfdiSupportedCapabilityManager: GfdiSupportedCapabilityManager,
    private val messengerIntegrationInfoProvider: UnitFilter,
) : MessagingService {

    /**
     * Built with withDefault so getValue on a unit that has no entry yet returns DEFAULT_STATUS
     * instead of throwing NoSuchElementException.
     */
    private val stateRelay: BehaviorRelay<Map<UnitId, MessagesStatusModel>> =
        BehaviorRelay.createDefault(
            emptyMap<UnitId, MessagesStatusModel>().withDefault { DEFAULT_STATUS },
        )
    /**
     * Created with no replay and no extra buffer, so emit suspends until current collectors take
     * the value, and a unit emitted while nobody collects is not kept for later subscribers of
     * observeUnits.
     */
    private val unitEvents = MutableSharedFlow<UnitId>()

    /**
     * Only pass 0 does any work; every other pass returns DONE at once, so capabilities are
     * exchanged a single time per handshake.
     */
    override suspend fun onHandshakeExchangeCapabilities(
        unitId: UnitId,
        pass: Int,
    ): GfdiConnectionLifecycleDelegate.Completion {
        when (pass) {
            0 -> {
                // supportsInReach yields a nullable Boolean, and both null and false end the pass
                // here without contacting the unit.
                if (gfdiSupportedCapabilityManager.supportsInReach(unitId) != true) return GfdiConnectionLifecycleDelegate.Completion.DONE

                // The set of messaging capabilities this side advertises, sent in the request so
                // the unit can answer with its own.
                val ourCapabilities =
                    Capabilities(
                        messagingCapabilities = setOf(
                            MessagingCapability.CASUAL,
                            MessagingCapability.EMERGENCY,
                            MessagingCapability.CASUAL_MAPSHARE_SUFFIX,
                        ),
                    )
                val capabilitiesResponse = smartProtobufSender.getCapabilities(unitId, CapabilitiesRequest(ourCapabilities))
                // A failed request or a response without capabilities ends the pass with DONE, and
                // nothing is stored or emitted.
                val deviceCapabilities =
                    capabilitiesResponse.getSuccessValue<CapabilitiesResponse>()?.capabilities ?: return GfdiConnectionLifecycleDelegate.Completion.DONE
                // The database delegate receives the capabilities before the unit is emitted, so
                // each observeUnits event follows the stored update.
                databaseDelegate.onCapabilitiesUpdated(unitId, deviceCapabilities)
                unitEvents.emit(unitId)
                return GfdiConnectionLifecycleDelegate.Completion.DONE
            }

            else -> return GfdiConnectionLifecycleDelegate.Completion.DONE
        }
    }

    /**
     * Requests all five notification kinds that the onNotification handlers and
     * onMessageDataChanged process; units without support are skipped, and the subscribe result is
     * not checked.
     */
    override suspend fun onHandshakeSubscribeToNotifications(unitId: UnitId) {
        if (gfdiSupportedCapabilityManager.supportsInReach(unitId) != true) return

        smartProtobufSender.subscribeMessaging(
            unitId,
            MessagingSubscribeRequest(
                wantMailboxCheckStatus = true,
                wantMessageStatus = true,
                wantMessageReceived = true,
                wantEmergencyMessageStatus = true,
                wantActivationStatus = true,
            ),
        )
    }

    /**
     * Returns the unit's size answer for a message with these addresses, or null when the request
     * fails.
     */
    override suspend fun getMessageSize(
        unitId: UnitId,
        isEmergencyMessage: Boolean,
        rawAddresses: List<String>,
        unresolvedAddresses: List<Int>,
        specialAddresses: Set<SpecialAddress>,
    ): MessageSizeResponse? {
        // The emergency flag alone picks the type: true gives EMERGENCY, false gives CASUAL.
        val messageType =
            when {
                isEmergencyMessage -> TextMessageType.EMERGENCY
                else -> TextMessageType.CASUAL
            }

        val response =
            smartProtobufSender.getMessageSize(
                unitId,
                MessageSizeRequest(
                    messageType,
                    rawAddresses ?: emptyList(),
                    specialAddresses ?: emptySet(),
                    null,
                    // Unresolved address indices are sent as unsigned values.
                    unresolvedAddresses?.map { it.toUInt() } ?: emptyList(),
                ),
            )
        return response.getSuccessValue()
    }

    /**
     * Sends each notification to the unit one after another in list order; an empty list sends
     * nothing, and no result is checked.
     */
    override suspend fun updateMessages(
        unitId: UnitId,
        messages: List<MessageStatusNotification>,
    ) {
        messages.forEach { smartProtobufSender.notifyMessage(unitId, it) }
    }

    /**
     * Returns true when the unit reports OK or MESG_UUID_NOT_FOUND, so deleting a UUID the unit
     * does not hold, for example a second delete of the same message, still returns true.
     * GENERIC_ERROR and a failed request return false.
     */
    override suspend fun deleteMessage(
        unitId: UnitId,
        messageUuid: UUID,
    ): Boolean {
        // The when lists every status plus null and has no else branch, so a new enum value forces
        // this mapping to be updated before the code compiles.
        return when (
            smartProtobufSender
                .deleteMessage(
                    unitId,
                    MessageServiceModel.DeleteMessageRequest(messageUuid),
                ).getSuccessValue<MessageServiceModel.DeleteMessageResponse>()
                ?.status
        ) {
            MessageServiceModel.DeleteMessageResponse.Status.OK,
            MessageServiceModel.DeleteMessageResponse.Status.MESG_UUID_NOT_FOUND,
            -> true
            MessageServiceModel.DeleteMessageResponse.Status.GENERIC_ERROR,
            null,
            -> false
        }
    }

    /**
     * Wraps the model in a Message2 keyed by the model's UUID and returns the unit's send status,
     * or null when the request fails.
     */
    override suspend fun sendMessage(
        unitId: UnitId,
        textMessage: TextMessageModel,
    ): SendMessageResponseStatus? {
        val response =
            smartProtobufSender.sendMessage(
                unitId,
                SendMessageRequest(
                    message =
                        Message2(
                            textMessage.messageUuid,
                            null,
                            null,
                            textMessage.toRequest(),
                            textMessage.presetMessageId,
                        ),
                ),
            )

        return response.getSuccessValue<SendMessageResponse>()?.status
    }

    /**
     * Pass 0 reads the messaging status and returns REQUIRES_MORE; pass 1 then resends pending
     * messages and returns DONE, so the status is refreshed before any resend.
     */
    override suspend fun onHandshakeSync(
        unitId: UnitId,
        pass: Int,
    ): GfdiConnectionLifecycleDelegate.Completion {
        if (gfdiSupportedCapabilityManager.supportsInReach(unitId) != true) return GfdiConnectionLifecycleDelegate.Completion.DONE

        when (pass) {
            0 -> {
                updateMessagingStatus(unitId)
                return GfdiConnectionLifecycleDelegate.Completion.REQUIRES_MORE
            }

            1 -> {
                sendMessagesCreatedWhileDisconnected(unitId)
                return GfdiConnectionLifecycleDelegate.Completion.DONE
            }

            else -> return GfdiConnectionLifecycleDelegate.Completion.DONE
        }
    }

    /**
     * Each pending message is tried in turn; one failure does not stop the rest of the loop.
     */
    private suspend fun sendMessagesCreatedWhileDisconnected(unitId: UnitId) {
        for (message in databaseDelegate.getPendingMessages(unitId)) {
            // The result is three-valued: true when the unit answers Ok, false for any other
            // status, and null when the request itself fails, which comes from the ?.let on a null
            // response.
            val responseStatus =
                when {
                    message.isEmergencyText -> sendEmergencyMessageRequest(unitId, message)?.let { it == SendEmergencyMessageResponseStatus.Ok }
                    else -> sendMessage(unitId, message)?.let { it == SendMessageResponseStatus.Ok }
                }

            when (responseStatus) {
                true ->
                    databaseDelegate.onMessageStatusUpdated(
                        messageUuid = message.messageUuid,
                        deviceUnitId = unitId,
                        deviceStatus = setOf(MessageStatus.NOT_SENT),
                    )
                false ->
                    databaseDelegate.onMessageStatusUpdated(
                        messageUuid = message.messageUuid,
                        deviceUnitId = unitId,
                        deviceStatus = setOf(MessageStatus.CANCELED),
                    )
                // A failed request writes no status for the message; only a log line is produced.
                null ->
                    Timber.e("Unable to send message.")
            }
        }
    }

    /**
     * Reads the unit's status once; a failed request returns early and leaves stored state
     * unchanged.
     */
    private suspend fun updateMessagingStatus(unitId: UnitId) {
        val response =
            smartProtobufSender.getMessagingStatus(
                unitId,
                MessagingStatusRequest,
            ).getSuccessValue<MessagingStatusResponse>() ?: return

        // Every read-modify-accept of stateRelay runs on the main dispatcher without suspending
        // inside, so this block and the notification handlers run one at a time and none
        // overwrites another's update.
        withContext(Dispatchers.Main) {
            // The relay was created with a default value, so getValue returns a map here.
            stateRelay.getValue()?.let { map ->
                val status = map.getValue(unitId).copy(
                    status = response.messagingStatus,
                    isCheckingMailbox = when (response.mailboxCheckStatus) {
                        // A null mailbox status keeps the previous flag: with a stored true and a
                        // response of null, the flag stays true, while CHECKING and NOT_CHECKING
                        // set it outright.
                        MailboxCheckStatus.CHECKING -> true
                        MailboxCheckStatus.NOT_CHECKING -> false
                        null -> map.getValue(unitId).isCheckingMailbox
                    },
                    emergencySessionUuid = response.emergencySession?.sessionUuid,
                    emergencySessionStatus = response.emergencySession?.status,
                    lastMailboxCheckTimestamp = response.lastMailboxCheck,
                    activationStatus = response.activationStatus ?: map.getValue(unitId).activationStatus,
                )

                val updatedStates = (map + (unitId to status)).withDefault { DEFAULT_STATUS }
                stateRelay.accept(updatedStates)
            }
        }
    }

    /**
     * Uses the session UUID stored by the status read or the emergency notification; with no UUID
     * stored, nothing is sent and null is returned after logging.
     */
    override suspend fun cancelEmergencyMessaging(
        unitId: UnitId,
    ): CancelEmergencyMessagingResponseStatus? {
        stateRelay.getValue()?.getValue(unitId)
            ?.emergencySessionUuid
            ?.let { sessionUuid ->
                return smartProtobufSender.getMailboxInfo(
                    unitId,
                    CancelEmergencyMessagingRequest(sessionUuid),
                ).getSuccessValue<CancelEmergencyMessagingResponse>()
                    ?.status
            }

        Timber.e("Unable to cancel due to unknown emergency session.")
        return null
    }

    /**
     * A null textMessage sends a null UUID and null text, so the request can carry only appInfo
     * and the declare flag.
     */
    override suspend fun sendEmergencyMessageRequest(
        unitId: UnitId,
        textMessage: TextMessageModel?,
        appInfo: String?,
        declare: Boolean,
    ): SendEmergencyMessageResponseStatus? {
        val response =
            smartProtobufSender.getMessageFolders(
                unitId,
                SendEmergencyMessageRequest(
                    uuid = textMessage?.messageUuid,
                    textMesg = textMessage?.toRequest(),
                    appInfo = appInfo,
                    declare = declare,
                ),
            )
        val status = response.getSuccessValue<SendEmergencyMessageResponse>()?.status

        // Logs only a declare request that reached the unit and got a status other than Ok; a
        // failed request returns null without a log here.
        if (declare && status != null && status != SendEmergencyMessageResponseStatus.Ok) {
            Timber.e("SendEmergencyMessageResponse error status: %s", status)
        }

        return status
    }

    /**
     * True only when the unit answers OK; a failed request or any other status gives false.
     */
    override suspend fun sendMailboxCheckRequest(unitId: UnitId): Boolean =
        smartProtobufSender
            .checkMailbox(unitId, MailboxCheckRequest)
            .getSuccessValue<MailboxCheckResponse>()
            ?.status == MailboxCheckResponse.Status.OK

    /**
     * hide exposes the relay only as an Observable, so subscribers cannot push values into the
     * shared state.
     */
    override fun observeStatuses(): Observable<Map<UnitId, MessagesStatusModel>> = stateRelay.hide()

    /**
     * Read-only view of unitEvents; collectors see only units emitted after they start collecting.
     */
    override fun observeUnits(): Flow<UnitId> = unitEvents.asSharedFlow()

    /**
     * Falls back to DEFAULT_STATUS when there is no state map to read.
     */
    override fun getStatus(unitId: UnitId): MessagesStatusModel =
        stateRelay.getValue()?.getValue(unitId) ?: DEFAULT_STATUS

    /**
     * A message is pending while it is among the unit's messages waiting to be sent.
     */
    override suspend fun isMessagePending(unitId: UnitId, messageUuid: UUID): Boolean =
        databaseDelegate.getPendingMessages(unitId).any { it.messageUuid == messageUuid }

    /**
     * Judged from the last reported session: declared, confirmed or still being cancelled.
     */
    override suspend fun hasActiveEmergency(unitId: UnitId): Boolean =
        when (getStatus(unitId).emergencySessionStatus) {
            // Any other status, and null when no session is known, counts as no active emergency.
            EmergencySessionStatus.Declared,
            EmergencySessionStatus.Confirmed,
            EmergencySessionStatus.AttemptingToCancel,
            -> true
            else -> false
        }

    /**
     * When the unit filter accepts the unit, the received message is dropped here; otherwise it
     * goes to the database delegate.
     */
    suspend fun onMessageDataChanged(
        unitId: UnitId,
        messageReceivedNotification: MessageReceivedNotification,
    ) {
        if (messengerIntegrationInfoProvider.accepts(unitId)) {
            return
        } else {
            databaseDelegate.onMessageReceived(unitId, messageReceivedNotification.message)
        }
    }

    /**
     * Changes only activationStatus for the unit and keeps every other field of its current or
     * default status.
     */
    suspend fun onNotification(
        unitId: UnitId,
        messageStatusNotification: ActivationStatusNotification,
    ) {
        withContext(Dispatchers.Main) {
            stateRelay.getValue()?.let { map ->
                val status = map.getValue(unitId).copy(
                    activationStatus = messageStatusNotification.activationStatus,
                )

                val updatedStates = (map + (unitId to status)).withDefault { DEFAULT_STATUS }
                stateRelay.accept(updatedStates)
            }
        }
    }

    /**
     * For units the filter does not accept, writes the message status first and then the resolved
     * address codes; accepted units get neither.
     */
    suspend fun onNotification(
        unitId: UnitId,
        notification: MessageStatusNotification,
    ) {
        if (messengerIntegrationInfoProvider.accepts(unitId)) {
            return
        } else {
            databaseDelegate.onMessageStatusUpdated(
                messageUuid = notification.uuid,
                deviceUnitId = unitId,
                deviceStatus = notification.status,
            )
            databaseDelegate.onAddressesUpdated(unitId, notification.resolvedAddressCodes)
        }
    }

    /**
     * Replaces both emergency fields from the notification's session, which this code reads as
     * always present, unlike the nullable session in the status response.
     */
    suspend fun onNotification(
        unitId: UnitId,
        model: EmergencyMessagingStatusNotification,
    ) {
        withContext(Dispatchers.Main) {
            stateRelay.getValue()?.let { map ->
                val status = map.getValue(unitId).copy(
                    emergencySessionUuid = model.session.sessionUuid,
                    emergencySessionStatus = model.session.status,
                )

                val updatedStates = (map + (unitId to status)).withDefault { DEFAULT_STATUS }
                stateRelay.accept(updatedStates)
            }
        }
    }

    /**
     * Same null rule as the status read: CHECKING sets true, NOT_CHECKING sets false and null
     * keeps the stored flag, and units the filter accepts are left unchanged.
     */
    suspend fun onNotification(
        unitId: UnitId,
        model: MailboxCheckStatusNotification,
    ) {
        if (messengerIntegrationInfoProvider.accepts(unitId)) {
            return
        } else {
            withContext(Dispatchers.Main) {
                stateRelay.getValue()?.let { map ->
                    val status = map.getValue(unitId).copy(
                        isCheckingMailbox = when (model.status) {
                            MailboxCheckStatus.CHECKING -> true
                            MailboxCheckStatus.NOT_CHECKING -> false
                            null -> map.getValue(unitId).isCheckingMailbox
                        },
                    )

                    val updatedStates = (map + (unitId to status)).withDefault { DEFAULT_STATUS }
                    stateRelay.accept(updatedStates)
                }
            }
        }
    }
}
