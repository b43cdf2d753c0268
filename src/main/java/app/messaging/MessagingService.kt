package app.messaging

import app.messaging2.TextMessageModel
import app.inreach.model.Message2
import com.garmin.explore.devicedefs.smart.CancelEmergencyMessagingResponseStatus
import com.garmin.explore.devicedefs.smart.Capabilities
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.devicedefs.smart.MessageStatus
import com.garmin.explore.devicedefs.smart.SendEmergencyMessageResponseStatus
import com.garmin.explore.devicedefs.smart.SendMessageResponseStatus
import com.garmin.explore.devicedefs.smart.SpecialAddress
import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate
import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import io.reactivex.Observable
import java.util.UUID

/**
 * This interface provides functionality for interacting with the InReach messaging
 * capabilities.
 */
interface MessagingService : GfdiConnectionLifecycleDelegate {
    /**
     * An observable stream of [MessagesStatusModel] components, stored in a map
     * by [UnitId].
     */
    fun observeStatuses(): Observable<Map<UnitId, MessagesStatusModel>>

    /**
     * Get a stream of serial numbers that have an active emulator that able to accept
     * messaging.
     */
    fun observeUnits(): Flow<UnitId>

    /**
     * Query the status of of the specified [UnitId]. This returns the latest status
     * received. If a status hasn't been received from the device yet, then
     * [DEFAULT_STATUS] is returned.
     *
     * @param[unitId] The [UnitId] device to query.
     *
     * @return A [MessagesStatusModel] that represents the device's messaging status.
     */
    fun getStatus(unitId: UnitId): MessagesStatusModel

    /**
     * Query the size of the message for the specified [UnitId].
     *
     * @param[unitId] The [UnitId] to to perform the operation on.
     * @param[isEmergencyMessage] A flag that indicates if the message is an emergency message
     * @param[rawAddresses] The string formatted address or phone numbers for the message to send to.
     * @param[unresolvedAddresses] The unresolved addresses for the message to send to.
     * @param[specialAddresses] The special addresses for the message to send to.
     *
     * @return [MessageServiceModel.MessageSizeResponse] instance that contains the size information about the message, or null when the emulator gave no answer.
     */
    suspend fun getMessageSize(
        unitId: UnitId,
        isEmergencyMessage: Boolean,
        rawAddresses: List<String>,
        unresolvedAddresses: List<Int>,
        specialAddresses: Set<SpecialAddress>
    ): MessageServiceModel.MessageSizeResponse?

    /**
     * Updates the message with the update uuid and status values
     *
     * @param[unitId] The unit identifier
     * @param[messages] The messages to update the status for
     */
    suspend fun updateMessages(
        unitId: UnitId,
        messages: List<MessageServiceModel.MessageStatusNotification>
    )

    /**
     * Indicates if the specified message in queued to be sent to the specified
     * unit.
     *
     * @param[unitId] The unit to get messages for
     * @param[messageUuid] The message to check for
     *
     * @return true if the messages is has been queued to be sent; otherwise, false.
     */
    suspend fun isMessagePending(unitId: UnitId, messageUuid: UUID): Boolean

    /**
     * Deletes the message from the specified unit.
     *
     * @return true if the unit no longer holds the message; otherwise, false.
     */
    suspend fun deleteMessage(unitId: UnitId, messageUuid: UUID): Boolean

    /**
     * Process a message for sending on the emulator.
     *
     * @param[unitId] The [UnitId] to query.
     * @param[textMessage] The [TextMessageModel] to send.
     */
    suspend fun sendMessage(
        unitId: UnitId,
        textMessage: TextMessageModel,
    ): SendMessageResponseStatus?

    /**
     * Cancels a pending emergency message on the specified device
     *
     * @param unitId The [UnitId] to query.
     */
    suspend fun cancelEmergencyMessaging(
        unitId: UnitId
    ): CancelEmergencyMessagingResponseStatus?

    /**
     * Send an emergency message.
     *
     * @param unitId The id of the emulator device.
     * @param[textMessage] The message to send
     * @param[appInfo] The application information to attach to the message.  This can be null if the emergency
     * message is from the companion app.
     * @param[declare] A flag that indicates that the emergency message should send a declare message
     *
     * @return The response status of the request, or null when the emulator gave no answer.
     */
    suspend fun sendEmergencyMessageRequest(
        unitId: UnitId,
        textMessage: TextMessageModel? = null,
        appInfo: String? = null,
        declare: Boolean = false
    ): SendEmergencyMessageResponseStatus?

    /**
     * Whether the emulator probably has an active emergency session.
     */
    suspend fun hasActiveEmergency(unitId: UnitId): Boolean

    /**
     * Asks the emulator to check its mailbox now.
     *
     * @return true if the emulator accepted the request; otherwise, false.
     */
    suspend fun sendMailboxCheckRequest(unitId: UnitId): Boolean

    /**
     * Every member suspends, so it must be called from a coroutine, and implementers may do slow
     * work inside it. A null status in onMessageStatusUpdated means the device has not reported
     * one yet, which is different from an empty set. getPendingMessages is the only member that
     * returns data rather than reacting to an event.
     */
    interface MessagingListener  {
        /**
         * An event that indicates the emulator's [Capabilities] changes
         * @param[unitId] The unit ID for the emulator
         * @param[capabilities] The new messaging capabilities
         */
        suspend fun onCapabilitiesUpdated(
            unitId: UnitId,
            capabilities: Capabilities
        )

        /**
         * An event that indicates a message's status changed
         *
         * @param[messageUuid] The [UUID] of the message to update the status for
         * @param[deviceUnitId] The [UnitId] to check messages for
         * @param[deviceStatus] The status of the message update on the GDI. null if not yet reported by GDI
         */
        suspend fun onMessageStatusUpdated(
            messageUuid: UUID,
            deviceUnitId: UnitId,
            deviceStatus: Set<MessageStatus>?
        )

        /**
         * Get the pending messages for a given [UnitId]
         * @param unitId The [UnitId] to get pending messages for
         *
         * @return A list of pending messages
         */
        suspend fun getPendingMessages(
            unitId: UnitId
        ): List<TextMessageModel>

        /**
         * An event that indicates a new message was received
         *
         * @param[unitId] The [UnitId] to get messages for
         * @param[message] The new message
         */
        suspend fun onMessageReceived(
            unitId: UnitId,
            message: Message2
        )

        /**
         * An event that indicates a new address book was created
         *
         * @param[unitId] The [UnitId] to get messages for
         * @param[addresses] The new addresses from the emulator
         */
        suspend fun onAddressesUpdated(
            unitId: UnitId,
            addresses: List<MessageServiceModel.ResolvedAddressCode>
        )
    }
}
