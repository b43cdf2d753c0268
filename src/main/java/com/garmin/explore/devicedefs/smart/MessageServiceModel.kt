/*
 * Models the messages exchanged with a device's messaging service as one closed family of values:
 * request and response pairs for capabilities, mailbox checks, messaging status, message sizing,
 * sending, deleting, emergency messaging, subscriptions and sync, plus several notification types.
 * Every variant extends the sealed base, which implements DeviceResponse, so a `when` over a
 * MessageServiceModel can be exhaustive without an else branch. Each class with fields hand-writes
 * equals, hashCode and toString in the manner of a data class: it compares its constructor
 * properties, folds their hashes with the factor 31 and prints each property by name. The two
 * parameterless requests are singleton objects, and ResolvedAddressCode is a nested value type
 * that is not itself a variant.
 */
package com.garmin.explore.devicedefs.smart

import device.unit.Imei
import app.inreach.model.DeviceResponse
import app.inreach.model.EmergencyMessagingSession
import app.inreach.model.GeoPoint2
import app.inreach.model.Message2
import app.inreach.model.MessageContent
import java.util.Date
import java.util.UUID

/**
 * Being sealed, all subclasses must be declared in this package and module, so adding a variant
 * forces every exhaustive `when` on this type to be updated or fail to compile.
 */
sealed class MessageServiceModel : DeviceResponse {

    /**
     * Two requests are equal when their capabilities are equal, and two requests that both carry
     * null are equal to each other; hashCode maps null to 0 to stay consistent with that.
     */
    class CapabilitiesRequest(val capabilities: Capabilities?) : MessageServiceModel() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CapabilitiesRequest) return false
            return capabilities == other.capabilities
        }

        override fun hashCode(): Int {
            return capabilities?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "CapabilitiesRequest(capabilities=$capabilities)"
        }
    }

    /**
     * Same equality rules as CapabilitiesRequest, but the separate class means a request never
     * equals a response carrying the same capabilities, because the `is` check fails first.
     */
    class CapabilitiesResponse(val capabilities: Capabilities?) : MessageServiceModel() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CapabilitiesResponse) return false
            return capabilities == other.capabilities
        }

        override fun hashCode(): Int {
            return capabilities?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "CapabilitiesResponse(capabilities=$capabilities)"
        }
    }

    /**
     * As an object it has exactly one instance, so equality is by identity and matching uses `is`
     * or `==` interchangeably; it keeps the default JVM toString, which prints a class name and
     * hash rather than a field list.
     */
    object MailboxCheckRequest : MessageServiceModel()

    /**
     * Singleton like MailboxCheckRequest; its reply is MessagingStatusResponse, which carries far
     * more state than the mailbox reply.
     */
    object MessagingStatusRequest : MessageServiceModel()

    /**
     * The status is non-null, so equality and hashing need no null handling and reduce to the enum
     * constant.
     */
    class MailboxCheckResponse(val status: Status) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MailboxCheckResponse) return false
            return status == other.status
        }

        override fun hashCode(): Int {
            return status.hashCode()
        }

        override fun toString(): String {
            return "MailboxCheckResponse(status=$status)"
        }

        /**
         * Only two outcomes are modelled; any failure detail is collapsed into GENERIC_ERROR.
         */
        enum class Status { OK, GENERIC_ERROR }
    }

    /**
     * Only messagingStatus is required; every other property may be null, and two responses match
     * only when each property matches, with null equal only to null.
     */
    class MessagingStatusResponse(
        val messagingStatus: Status,
        val mailboxCheckStatus: MailboxCheckStatus?,
        val lastMailboxCheck: Date?,
        val emergencySession: EmergencyMessagingSession?,
        val inreachImei: Imei?,
        val activationStatus: ActivationStatus?,
        val customerUuid: UUID?
    ) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MessagingStatusResponse) return false
            if (messagingStatus != other.messagingStatus) return false
            if (mailboxCheckStatus != other.mailboxCheckStatus) return false
            // Date equality compares the millisecond instant, so two Date objects for the same
            // moment count as equal even if they are different instances.
            if (lastMailboxCheck != other.lastMailboxCheck) return false
            if (emergencySession != other.emergencySession) return false
            if (inreachImei != other.inreachImei) return false
            if (activationStatus != other.activationStatus) return false
            if (customerUuid != other.customerUuid) return false
            return true
        }

        override fun hashCode(): Int {
            // Enum constants hash by identity, so this value can differ between runs of the
            // process; use it only within memory, never persist or compare it across processes.
            var result = messagingStatus.hashCode()
            // Each nullable property contributes 0 when null, so a response with only
            // messagingStatus set hashes to messagingStatus.hashCode() multiplied by 31 six times.
            result = 31 * result + (mailboxCheckStatus?.hashCode() ?: 0)
            result = 31 * result + (lastMailboxCheck?.hashCode() ?: 0)
            result = 31 * result + (emergencySession?.hashCode() ?: 0)
            result = 31 * result + (inreachImei?.hashCode() ?: 0)
            result = 31 * result + (activationStatus?.hashCode() ?: 0)
            result = 31 * result + (customerUuid?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "MessagingStatusResponse(messagingStatus=$messagingStatus, mailboxCheckStatus=$mailboxCheckStatus, lastMailboxCheck=$lastMailboxCheck, emergencySession=$emergencySession, inreachImei=$inreachImei, activationStatus=$activationStatus, customerUuid=$customerUuid)"
        }

        enum class Status {
            OK, NOT_IMPLEMENTED, HARDWARE_FAILURE
        }
    }

    /**
     * Describes a prospective message so its encoded size can be checked before sending; text may
     * be null, while the address collections are non-null but may be empty.
     */
    class MessageSizeRequest(
        val type: TextMessageType,
        val addresses: List<String>,
        val specialAddresses: Set<SpecialAddress>,
        val text: String?,
        val unresolvedAddresses: List<UInt>
    ) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MessageSizeRequest) return false
            if (type != other.type) return false
            // List equality is order-sensitive, so addresses ["a", "b"] and ["b", "a"] make two
            // requests unequal even though they name the same recipients.
            if (addresses != other.addresses) return false
            // Set equality ignores order and duplicates, unlike the address lists around it.
            if (specialAddresses != other.specialAddresses) return false
            if (text != other.text) return false
            // unresolvedAddresses is a List of UInt, so its elements compare by numeric value and
            // order matters as with addresses.
            if (unresolvedAddresses != other.unresolvedAddresses) return false
            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + addresses.hashCode()
            result = 31 * result + specialAddresses.hashCode()
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + unresolvedAddresses.hashCode()
            return result
        }

        override fun toString(): String {
            return "MessageSizeRequest(type=$type, addresses=$addresses, specialAddresses=$specialAddresses, text=$text, unresolvedAddresses=$unresolvedAddresses)"
        }
    }

    /**
     * maxSize and size are both optional, which lets an error status be returned without any size
     * figures.
     */
    class MessageSizeResponse(
        val status: Status,
        val maxSize: UInt?,
        val size: UInt?
    ) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MessageSizeResponse) return false
            if (status != other.status) return false
            if (maxSize != other.maxSize) return false
            if (size != other.size) return false
            return true
        }

        override fun hashCode(): Int {
            var result = status.hashCode()
            // UInt.toInt reinterprets the bits instead of clamping, so 4294967295u contributes -1;
            // distinct UInt values still map to distinct Int values, which keeps hashing
            // consistent with equals.
            result = 31 * result + (maxSize?.toInt() ?: 0)
            result = 31 * result + (size?.toInt() ?: 0)
            return result
        }

        override fun toString(): String {
            return "MessageSizeResponse(status=$status, maxSize=$maxSize, size=$size)"
        }

        /**
         * Unlike the other Status enums in this model, these constants use mixed case; code that
         * matches them by name must use these exact spellings.
         */
        enum class Status {
            Ok,
            GenericError,
            MessageTypeUnavailable,
            BadMessageType,
            InvalidAddress,
            InvalidSpecialAddress,
            InvalidUnresolvedAddress,
            InvalidGroupType,
            UnsupportedGroupAddresses,
            GroupTooLarge,
            InvalidExclusiveAddress,
            ExclusiveAddressViolation
        }
    }

    /**
     * Equality and hashing delegate entirely to Message2, so whether two send requests match
     * depends on how Message2 defines its own equals.
     */
    class SendMessageRequest(val message: Message2) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SendMessageRequest) return false
            return message == other.message
        }

        override fun hashCode(): Int {
            return message.hashCode()
        }

        override fun toString(): String {
            return "SendMessageRequest(message=$message)"
        }
    }

    /**
     * status is required and uuid optional, so a failed send can be reported without an
     * identifier; equality requires both to match.
     */
    class SendMessageResponse(val status: SendMessageResponseStatus, val uuid: UUID?) :
        MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SendMessageResponse) return false
            if (status != other.status) return false
            if (uuid != other.uuid) return false
            return true
        }

        override fun hashCode(): Int {
            var result = status.hashCode()
            result = 31 * result + (uuid?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SendMessageResponse(status=$status, uuid=$uuid)"
        }
    }

    /**
     * The uuid is required, so a delete request always names one specific message.
     */
    class DeleteMessageRequest(val uuid: UUID) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeleteMessageRequest) return false
            return uuid == other.uuid
        }

        override fun hashCode(): Int {
            return uuid.hashCode()
        }

        override fun toString(): String {
            return "DeleteMessageRequest(uuid=$uuid)"
        }
    }

    class DeleteMessageResponse(val status: Status) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeleteMessageResponse) return false
            return status == other.status
        }

        override fun hashCode(): Int {
            return status.hashCode()
        }

        override fun toString(): String {
            return "DeleteMessageResponse(status=$status)"
        }

        /**
         * MESG_UUID_NOT_FOUND separates an unknown identifier from other failures.
         */
        enum class Status {
            OK, GENERIC_ERROR, MESG_UUID_NOT_FOUND
        }
    }

    /**
     * Every property is nullable, so an instance with all nulls is valid; two such instances are
     * equal and their hashCode works out to 0 through the 31-based fold.
     */
    class SendEmergencyMessageRequest(
        val uuid: UUID?,
        val textMesg: MessageContent.TextContent?,
        val appInfo: String?,
        val declare: Boolean?
    ) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SendEmergencyMessageRequest) return false
            if (uuid != other.uuid) return false
            if (textMesg != other.textMesg) return false
            if (appInfo != other.appInfo) return false
            if (declare != other.declare) return false
            return true
        }

        override fun hashCode(): Int {
            var result = uuid?.hashCode() ?: 0
            result = 31 * result + (textMesg?.hashCode() ?: 0)
            result = 31 * result + (appInfo?.hashCode() ?: 0)
            // Boolean hashes as 1231 for true and 1237 for false, so with the other properties
            // null a request whose declare is false hashes to 1237.
            result = 31 * result + (declare?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SendEmergencyMessageRequest(uuid=$uuid, textMesg=$textMesg, appInfo=$appInfo, declare=$declare)"
        }
    }

    /**
     * Mirrors SendMessageResponse but uses a separate status type, so emergency and normal send
     * results can never be mistaken for each other.
     */
    class SendEmergencyMessageResponse(
        val status: SendEmergencyMessageResponseStatus,
        val uuid: UUID?
    ) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SendEmergencyMessageResponse) return false
            if (status != other.status) return false
            if (uuid != other.uuid) return false
            return true
        }

        override fun hashCode(): Int {
            var result = status.hashCode()
            result = 31 * result + (uuid?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SendEmergencyMessageResponse(status=$status, uuid=$uuid)"
        }
    }

    /**
     * The session uuid is required, so a cancel request always targets one emergency session.
     */
    class CancelEmergencyMessagingRequest(val sessionUuid: UUID) : MessageServiceModel() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CancelEmergencyMessagingRequest) return false
            return sessionUuid == other.sessionUuid
        }

        override fun hashCode(): Int {
            return sessionUuid.hashCode()
        }

        override fun toString(): String {
            return "CancelEmergencyMessagingRequest(sessionUuid=$sessionUuid)"
        }
    }

    /**
     * Carries only a status, so equality and hashing reduce to that single enum constant.
     */
    class CancelEmergencyMessagingResponse(val status: CancelEmergencyMessagingResponseStatus) :
        MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CancelEmergencyMessagingResponse) return false
            return status == other.status
        }

        override fun hashCode(): Int {
            return status.hashCode()
        }

        override fun toString(): String {
            return "CancelEmergencyMessagingResponse(status=$status)"
        }
    }

    /**
     * All flags default to false, so named arguments can opt into just the needed notifications,
     * for example MessagingSubscribeRequest(wantMessageReceived = true).
     */
    class MessagingSubscribeRequest(
        val wantMailboxCheckStatus: Boolean = false,
        val wantMessageStatus: Boolean = false,
        val wantMessageReceived: Boolean = false,
        val wantEmergencyMessageStatus: Boolean = false,
        val wantActivationStatus: Boolean = false
    ) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MessagingSubscribeRequest) return false
            if (wantMailboxCheckStatus != other.wantMailboxCheckStatus) return false
            if (wantMessageStatus != other.wantMessageStatus) return false
            if (wantMessageReceived != other.wantMessageReceived) return false
            if (wantEmergencyMessageStatus != other.wantEmergencyMessageStatus) return false
            if (wantActivationStatus != other.wantActivationStatus) return false
            return true
        }

        override fun hashCode(): Int {
            // Booleans are folded as 1 or 0 rather than with Boolean.hashCode; all five false
            // gives 0, and all five true gives 1, 32, 993, 30784 and finally 954305.
            var result = if (wantMailboxCheckStatus) 1 else 0
            result = 31 * result + (if (wantMessageStatus) 1 else 0)
            result = 31 * result + (if (wantMessageReceived) 1 else 0)
            result = 31 * result + (if (wantEmergencyMessageStatus) 1 else 0)
            result = 31 * result + (if (wantActivationStatus) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "MessagingSubscribeRequest(wantMailboxCheckStatus=$wantMailboxCheckStatus, wantMessageStatus=$wantMessageStatus, wantMessageReceived=$wantMessageReceived, wantEmergencyMessageStatus=$wantEmergencyMessageStatus, wantActivationStatus=$wantActivationStatus)"
        }
    }

    /**
     * Equality and hashing reduce to the enum status; only OK and GENERIC_ERROR are modelled.
     */
    class MessagingSubscribeResponse(val status: Status) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MessagingSubscribeResponse) return false
            return status == other.status
        }

        override fun hashCode(): Int {
            return status.hashCode()
        }

        override fun toString(): String {
            return "MessagingSubscribeResponse(status=$status)"
        }

        enum class Status { OK, GENERIC_ERROR }
    }

    /**
     * A null status is permitted and equals only another null status, hashing to 0.
     */
    class MailboxCheckStatusNotification(val status: MailboxCheckStatus?) : MessageServiceModel() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MailboxCheckStatusNotification) return false
            return status == other.status
        }

        override fun hashCode(): Int {
            return status?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "MailboxCheckStatusNotification(status=$status)"
        }
    }

    /**
     * status is a Set, so one notification can report several MessageStatus values at once; the
     * position fields are all optional, while uuid and the two collections are required.
     */
    class MessageStatusNotification(
        val uuid: UUID,
        val status: Set<MessageStatus>,
        val gpsFix: GpsFixType?,
        val location: GeoPoint2?,
        val altitudeMeters: Float?,
        val courseDegreesNorth: Float?,
        val speedMps: Float?,
        val modifiedTime: Date?,
        val resolvedAddressCodes: List<ResolvedAddressCode>
    ) : MessageServiceModel() {

        /**
         * Each of the nine properties is compared in turn and the first mismatch ends the check;
         * float properties use Kotlin `!=` on nullable Float, so null matches only null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MessageStatusNotification) return false
            if (uuid != other.uuid) return false
            // Set comparison ignores order, so the same statuses reported in a different order
            // still match.
            if (status != other.status) return false
            if (gpsFix != other.gpsFix) return false
            if (location != other.location) return false
            if (altitudeMeters != other.altitudeMeters) return false
            if (courseDegreesNorth != other.courseDegreesNorth) return false
            if (speedMps != other.speedMps) return false
            if (modifiedTime != other.modifiedTime) return false
            // This list is order-sensitive, like the other lists in this model.
            if (resolvedAddressCodes != other.resolvedAddressCodes) return false
            return true
        }

        override fun hashCode(): Int {
            var result = uuid.hashCode()
            result = 31 * result + status.hashCode()
            result = 31 * result + (gpsFix?.hashCode() ?: 0)
            result = 31 * result + (location?.hashCode() ?: 0)
            result = 31 * result + (altitudeMeters?.hashCode() ?: 0)
            result = 31 * result + (courseDegreesNorth?.hashCode() ?: 0)
            result = 31 * result + (speedMps?.hashCode() ?: 0)
            result = 31 * result + (modifiedTime?.hashCode() ?: 0)
            result = 31 * result + resolvedAddressCodes.hashCode()
            return result
        }

        override fun toString(): String {
            return "MessageStatusNotification(uuid=$uuid, status=$status, gpsFix=$gpsFix, location=$location, altitudeMeters=$altitudeMeters, courseDegreesNorth=$courseDegreesNorth, speedMps=$speedMps, modifiedTime=$modifiedTime, resolvedAddressCodes=$resolvedAddressCodes)"
        }
    }

    /**
     * Not a MessageServiceModel subclass; it is carried inside MessageStatusNotification and links
     * one numeric address code to the addresses it resolved to.
     */
    class ResolvedAddressCode(val addressCode: Int, val addresses: List<String>) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResolvedAddressCode) return false
            if (addressCode != other.addressCode) return false
            if (addresses != other.addresses) return false
            return true
        }

        override fun hashCode(): Int {
            // The Int address code is used directly as the seed; by the List hash contract an
            // empty list hashes to 1, so code 5 with no addresses hashes to 31 * 5 + 1 = 156.
            var result = addressCode
            result = 31 * result + addresses.hashCode()
            return result
        }

        override fun toString(): String {
            return "ResolvedAddressCode(addressCode=$addressCode, addresses=$addresses)"
        }
    }

    /**
     * Wraps a Message2 exactly as SendMessageRequest does; the two stay unequal because each
     * equals checks its own class first.
     */
    class MessageReceivedNotification(val message: Message2) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MessageReceivedNotification) return false
            return message == other.message
        }

        override fun hashCode(): Int {
            return message.hashCode()
        }

        override fun toString(): String {
            return "MessageReceivedNotification(message=$message)"
        }
    }

    /**
     * The session is non-null here, unlike the optional emergencySession field of
     * MessagingStatusResponse.
     */
    class EmergencyMessagingStatusNotification(val session: EmergencyMessagingSession) :
        MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EmergencyMessagingStatusNotification) return false
            return session == other.session
        }

        override fun hashCode(): Int {
            return session.hashCode()
        }

        override fun toString(): String {
            return "EmergencyMessagingStatusNotification(session=$session)"
        }
    }

    /**
     * Both properties are optional and match the last two fields of MessagingStatusResponse, so
     * equal values there and here describe the same activation state.
     */
    class ActivationStatusNotification(
        val activationStatus: ActivationStatus?,
        val customerUuid: UUID?
    ) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActivationStatusNotification) return false
            if (activationStatus != other.activationStatus) return false
            if (customerUuid != other.customerUuid) return false
            return true
        }

        override fun hashCode(): Int {
            var result = activationStatus?.hashCode() ?: 0
            result = 31 * result + (customerUuid?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ActivationStatusNotification(activationStatus=$activationStatus, customerUuid=$customerUuid)"
        }
    }

    /**
     * A null appUuid is allowed; two requests with null match each other and hash to 0.
     */
    class StartMessageSyncRequest(val appUuid: UUID?) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StartMessageSyncRequest) return false
            return appUuid == other.appUuid
        }

        override fun hashCode(): Int {
            return appUuid?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "StartMessageSyncRequest(appUuid=$appUuid)"
        }
    }

    /**
     * The status is required, so equality and hashing reduce to the enum constant.
     */
    class StartMessageSyncResponse(val status: Status) : MessageServiceModel() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StartMessageSyncResponse) return false
            return status == other.status
        }

        override fun hashCode(): Int {
            return status.hashCode()
        }

        override fun toString(): String {
            return "StartMessageSyncResponse(status=$status)"
        }

        /**
         * UP_TO_DATE is listed apart from OK, so a caller can tell that nothing needed syncing,
         * and BUSY apart from UNAVAILABLE and GENERIC_ERROR.
         */
        enum class Status {
            OK, UP_TO_DATE, GENERIC_ERROR, UNAVAILABLE, BUSY
        }
    }
}
