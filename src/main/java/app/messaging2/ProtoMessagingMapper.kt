/*
 * Converts inReach messaging values between the app's MessageServiceModel types and the generated
 * GDIInReachMessaging protobuf messages, in both directions. Outbound, toProtoSmart hands a fresh
 * InReachMessagingService builder to applyModel, which picks the toProto for the model's subtype,
 * sets that one field, and passes the builder to createSmart. Inbound, toModelMessagingService
 * takes the service out of a Smart message, and its toModel checks the has-methods in a fixed
 * order to choose one typed decoder. Nested parts such as capabilities, messages, special
 * addresses, message statuses, GPS fixes and points go to the two injected adapters, while UUIDs,
 * IMEIs and times go through shared helper extensions. Optional model fields are written only when
 * non-null and read back as null when their has-check fails, so absence survives a round trip.
 * Some decoders instead fill in a default, fall back to an error status, or throw when a field is
 * missing.
 */
package app.messaging2

import com.garmin.dataformat.Epoch
import com.garmin.explore.devicedefs.smart.ActivationStatus
import com.garmin.explore.devicedefs.smart.CancelEmergencyMessagingResponseStatus
import com.garmin.explore.devicedefs.smart.EmergencySessionStatus
import com.garmin.explore.devicedefs.smart.MailboxCheckStatus
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.devicedefs.smart.SendEmergencyMessageResponseStatus
import com.garmin.explore.devicedefs.smart.SendMessageResponseStatus
import com.garmin.explore.devicedefs.smart.TextMessageType
import com.garmin.proto.generated.GDIInReachMessaging
import com.garmin.proto.generated.GDISmartProto
import device.unit.Imei
import device.unit.imeiToString
import device.unit.parseImei
import app.geo.toDate
import app.geo.toUnsignedSeconds
import app.inreach.model.EmergencyMessagingSession
import app.messaging.GdiMessagingMapper
import app.messaging.GdiTypeMapper
import device.pairing.toJavaUuid
import device.pairing.toProtoUuid
import smart.createSmart
import status.inReachMessagingService
import java.util.concurrent.TimeUnit

/**
 * Holds no state beyond the two adapters. messagingAdapter converts capabilities, text message
 * types, messages, special addresses and message statuses, and gdiDataTypesModelAdapter converts
 * GPS fixes and points. Every toProto and toModel here is a member extension, so outside this
 * class it can be called only inside with(mapper) { ... }. In the same way, these functions reach
 * the adapters' own extensions only through with(messagingAdapter) or
 * with(gdiDataTypesModelAdapter).
 */
class ProtoMessagingMapper(
    val messagingAdapter: GdiMessagingMapper,
    val gdiDataTypesModelAdapter: GdiTypeMapper,
) {
    /**
     * Leaves appUuid unset when the model has none, so the decoder's hasAppUuid() check turns it
     * back into null.
     */
    fun MessageServiceModel.StartMessageSyncRequest.toProto(): GDIInReachMessaging.StartMessageSyncRequest {
        return GDIInReachMessaging.StartMessageSyncRequest.newBuilder().apply {
            this@toProto.appUuid?.let { setAppUuid(it.toProtoUuid()) }
        }.build()
    }

    /**
     * Maps constants one to one. The when is an expression with no else, so adding a model
     * constant stops compilation until a branch is added here.
     */
    fun MessageServiceModel.StartMessageSyncResponse.Status.toProto(): GDIInReachMessaging.StartMessageSyncResponse.Status {
        return when (this) {
            MessageServiceModel.StartMessageSyncResponse.Status.OK -> GDIInReachMessaging.StartMessageSyncResponse.Status.OK
            MessageServiceModel.StartMessageSyncResponse.Status.UP_TO_DATE -> GDIInReachMessaging.StartMessageSyncResponse.Status.UP_TO_DATE
            MessageServiceModel.StartMessageSyncResponse.Status.GENERIC_ERROR -> GDIInReachMessaging.StartMessageSyncResponse.Status.GENERIC_ERROR
            MessageServiceModel.StartMessageSyncResponse.Status.UNAVAILABLE -> GDIInReachMessaging.StartMessageSyncResponse.Status.UNAVAILABLE
            MessageServiceModel.StartMessageSyncResponse.Status.BUSY -> GDIInReachMessaging.StartMessageSyncResponse.Status.BUSY
        }
    }

    /**
     * The model's status is non-null, so the field is always written. The decoder falls back to
     * GENERIC_ERROR only when a received message lacks it.
     */
    fun MessageServiceModel.StartMessageSyncResponse.toProto(): GDIInReachMessaging.StartMessageSyncResponse {
        return GDIInReachMessaging.StartMessageSyncResponse.newBuilder().apply {
            setStatus(this@toProto.status.toProto())
        }.build()
    }

    /**
     * messagingAdapter converts the capabilities. A null value leaves the field unset, and the
     * matching toModel maps an unset field back to null.
     */
    fun MessageServiceModel.CapabilitiesRequest.toProto(): GDIInReachMessaging.CapabilitiesRequest {
        return GDIInReachMessaging.CapabilitiesRequest.newBuilder().apply {
            this@toProto.capabilities?.let { setCapabilities(with(messagingAdapter) { it.toProtoCapabilities() }) }
        }.build()
    }

    /**
     * Same shape as the request: the response carries only the optional capabilities block,
     * converted by the same adapter call.
     */
    fun MessageServiceModel.CapabilitiesResponse.toProto(): GDIInReachMessaging.CapabilitiesResponse {
        return GDIInReachMessaging.CapabilitiesResponse.newBuilder().apply {
            this@toProto.capabilities?.let { setCapabilities(with(messagingAdapter) { it.toProtoCapabilities() }) }
        }.build()
    }

    /**
     * The request has no fields to copy, so the shared default instance is returned instead of
     * building an empty message. The decoder likewise returns the model singleton.
     */
    fun MessageServiceModel.MessagingStatusRequest.toProto(): GDIInReachMessaging.MessagingStatusRequest {
        return GDIInReachMessaging.MessagingStatusRequest.getDefaultInstance()
    }

    /**
     * Covers all three model states with no fallback. The reverse mapping among the decoders is
     * its exact inverse.
     */
    fun MessageServiceModel.MessagingStatusResponse.Status.toProto(): GDIInReachMessaging.MessagingStatusResponse.Status {
        return when (this) {
            MessageServiceModel.MessagingStatusResponse.Status.OK -> GDIInReachMessaging.MessagingStatusResponse.Status.OK
            MessageServiceModel.MessagingStatusResponse.Status.NOT_IMPLEMENTED -> GDIInReachMessaging.MessagingStatusResponse.Status.NOT_IMPLEMENTED
            MessageServiceModel.MessagingStatusResponse.Status.HARDWARE_FAILURE -> GDIInReachMessaging.MessagingStatusResponse.Status.HARDWARE_FAILURE
        }
    }

    /**
     * messagingStatus is always set. Each of the other six fields is copied only when non-null. A
     * response holding only messagingStatus and activationStatus therefore encodes with the rest
     * absent and decodes with them null.
     */
    fun MessageServiceModel.MessagingStatusResponse.toProto(): GDIInReachMessaging.MessagingStatusResponse {
        return GDIInReachMessaging.MessagingStatusResponse.newBuilder().apply {
            setMessagingStatus(this@toProto.messagingStatus.toProto())
            this@toProto.mailboxCheckStatus?.let { setMailboxCheckStatus(it.toProto()) }
            // The date becomes a count of seconds from the UNIX epoch. toInt() fits it into the
            // proto's int field, and the decoder reverses that with toUInt(), so the field is
            // treated as an unsigned 32-bit second count. A null at either step leaves the field
            // unset.
            this@toProto.lastMailboxCheck?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, Epoch.UNIX) }?.let {
                setLastMailboxCheck(it.toInt())
            }
            // EmergencyMessagingSession.toProto returns a builder, which goes to the
            // builder-taking overload of setEmergencySession. The session's status is always set,
            // and its UUID only when present.
            this@toProto.emergencySession?.let { session -> setEmergencySession(session.toProto()) }
            // The IMEI is sent as the string from imeiToString and is read back with
            // Imei.parseImei on decode.
            this@toProto.inreachImei?.let { imei -> imei.imeiToString() }?.let { imei ->
                setInreachImei(imei)
            }
            // Activation status and customer UUID are optional. They use the same conversions as
            // ActivationStatusNotification.
            this@toProto.activationStatus?.let { setActivationStatus(it.toProto()) }
            this@toProto.customerUuid?.let { customerUuid ->
                setCustomerUuid(customerUuid.toProtoUuid())
            }

        }.build()
    }

    /**
     * No fields are carried, so the default instance is returned, as for the status request.
     */
    fun MessageServiceModel.MailboxCheckRequest.toProto(): GDIInReachMessaging.MailboxCheckRequest =
        GDIInReachMessaging.MailboxCheckRequest.getDefaultInstance()

    fun MessageServiceModel.MailboxCheckResponse.Status.toProto(): GDIInReachMessaging.MailboxCheckResponse.Status {
        return when (this) {
            MessageServiceModel.MailboxCheckResponse.Status.OK -> GDIInReachMessaging.MailboxCheckResponse.Status.OK
            MessageServiceModel.MailboxCheckResponse.Status.GENERIC_ERROR -> GDIInReachMessaging.MailboxCheckResponse.Status.GENERIC_ERROR
        }
    }

    fun MessageServiceModel.MailboxCheckResponse.toProto(): GDIInReachMessaging.MailboxCheckResponse {
        return GDIInReachMessaging.MailboxCheckResponse.newBuilder().apply {
            setStatus(this@toProto.status.toProto())
        }.build()
    }

    /**
     * Copies the message type, the plain and unresolved addresses, the special-address set packed
     * into one bit mask, and the optional text.
     */
    fun MessageServiceModel.MessageSizeRequest.toProto(): GDIInReachMessaging.MessageSizeRequest {
        return GDIInReachMessaging.MessageSizeRequest.newBuilder().apply {
            // The type is always written. On decode, a type that fromProtoTextMessageType maps to
            // null falls back to TextMessageType.CASUAL.
            setType(with(messagingAdapter) { this@toProto.type.toProtoTextMessageType() })
            // addresses resolves to the model's list and is appended whole, so an empty list adds
            // nothing. The special-address block that follows ORs each address's proto number into
            // one int. For example, addresses numbered 1 and 4 give 5. An empty set gives 0, which
            // is still written and decodes to an empty set, while a null set leaves the field
            // unset.
            addAllAddresses(addresses)
            // special addresses are sent as a bit mask of their numbers
            this@toProto.specialAddresses?.let { addresses ->
                setSpecialAddresses(addresses.map { map -> with(messagingAdapter) { map.toProtoSpecialAddress() } }
                    .map { it.number }
                    .fold(0) { mask, number -> mask or number })
            }

            // Text is optional. When it is absent, the decoder yields null rather than an empty
            // string.
            this@toProto.text?.let { text ->
                setText(text)
            }
            // Unresolved addresses are UInts in the model and ints on the wire. toInt() keeps the
            // bits and the decoder's toUInt() restores them, so 4294967295u goes out as -1 and
            // comes back unchanged.
            addAllUnresolvedAddresses(unresolvedAddresses.map { it.toInt() })
        }.build()
    }

    /**
     * Each model status has one proto counterpart. Several proto names use the MESG_ abbreviation,
     * such as MESG_TYPE_UNAVAILABLE for MessageTypeUnavailable, so match constants by this table
     * rather than by name.
     */
    fun MessageServiceModel.MessageSizeResponse.Status.toProto(): GDIInReachMessaging.MessageSizeResponse.Status {
        return when (this) {
            MessageServiceModel.MessageSizeResponse.Status.Ok -> GDIInReachMessaging.MessageSizeResponse.Status.OK
            MessageServiceModel.MessageSizeResponse.Status.GenericError -> GDIInReachMessaging.MessageSizeResponse.Status.GENERIC_ERROR
            MessageServiceModel.MessageSizeResponse.Status.MessageTypeUnavailable -> GDIInReachMessaging.MessageSizeResponse.Status.MESG_TYPE_UNAVAILABLE
            MessageServiceModel.MessageSizeResponse.Status.BadMessageType -> GDIInReachMessaging.MessageSizeResponse.Status.BAD_MESG_TYPE
            MessageServiceModel.MessageSizeResponse.Status.InvalidAddress -> GDIInReachMessaging.MessageSizeResponse.Status.INVALID_ADDRESS
            MessageServiceModel.MessageSizeResponse.Status.InvalidSpecialAddress -> GDIInReachMessaging.MessageSizeResponse.Status.INVALID_SPECIAL_ADDRESS
            MessageServiceModel.MessageSizeResponse.Status.InvalidUnresolvedAddress -> GDIInReachMessaging.MessageSizeResponse.Status.INVALID_UNRESOLVED_ADDRESS
            MessageServiceModel.MessageSizeResponse.Status.InvalidGroupType -> GDIInReachMessaging.MessageSizeResponse.Status.INVALID_GROUP_TYPE
            MessageServiceModel.MessageSizeResponse.Status.UnsupportedGroupAddresses -> GDIInReachMessaging.MessageSizeResponse.Status.UNSUPPORTED_GROUP_ADDRESSES
            MessageServiceModel.MessageSizeResponse.Status.InvalidExclusiveAddress -> GDIInReachMessaging.MessageSizeResponse.Status.INVALID_EXCLUSIVE_ADDRESS
            MessageServiceModel.MessageSizeResponse.Status.ExclusiveAddressViolation -> GDIInReachMessaging.MessageSizeResponse.Status.EXCLUSIVE_ADDRESS_VIOLATION
            MessageServiceModel.MessageSizeResponse.Status.GroupTooLarge -> GDIInReachMessaging.MessageSizeResponse.Status.GROUP_TOO_LARGE
        }
    }

    /**
     * Status is always written. maxSize and size are written only when non-null: they are narrowed
     * with toInt() here and widened back with toUInt() on decode.
     */
    fun MessageServiceModel.MessageSizeResponse.toProto(): GDIInReachMessaging.MessageSizeResponse {
        return GDIInReachMessaging.MessageSizeResponse.newBuilder().apply {
            setStatus(this@toProto.status.toProto())
            this@toProto.maxSize?.let { setMaxSize(it.toInt()) }
            this@toProto.size?.let { setSize(it.toInt()) }
        }.build()
    }

    /**
     * messagingAdapter.toProtoMessage converts the whole outgoing message, and the request carries
     * nothing else.
     */
    fun MessageServiceModel.SendMessageRequest.toProto(): GDIInReachMessaging.SendMessageRequest {
        return GDIInReachMessaging.SendMessageRequest.newBuilder().apply {
            setMessage(with(messagingAdapter) { this@toProto.message.toProtoMessage() })
        }.build()
    }

    /**
     * Maps the shared send-status enum case by case with no fallback. Proto names abbreviate, for
     * example DUPE_MESG_UUID for DuplicateMessageUuid and MESG_TOO_LARGE for MessageIsTooLarge, so
     * use this table rather than name matching.
     */
    fun SendMessageResponseStatus.toProto(): GDIInReachMessaging.SendMessageResponse.Status {
        return when (this) {
            SendMessageResponseStatus.Ok -> GDIInReachMessaging.SendMessageResponse.Status.OK
            SendMessageResponseStatus.GenericError -> GDIInReachMessaging.SendMessageResponse.Status.GENERIC_ERROR
            SendMessageResponseStatus.BadMessageUuid -> GDIInReachMessaging.SendMessageResponse.Status.BAD_MESG_UUID
            SendMessageResponseStatus.DuplicateMessageUuid -> GDIInReachMessaging.SendMessageResponse.Status.DUPE_MESG_UUID
            SendMessageResponseStatus.MessageTypeUnavailable -> GDIInReachMessaging.SendMessageResponse.Status.MESG_TYPE_UNAVAILABLE
            SendMessageResponseStatus.BadMessageType -> GDIInReachMessaging.SendMessageResponse.Status.BAD_MESG_TYPE
            SendMessageResponseStatus.MultipleMessageTypes -> GDIInReachMessaging.SendMessageResponse.Status.MULTIPLE_MESG_TYPES
            SendMessageResponseStatus.MessageIsTooLarge -> GDIInReachMessaging.SendMessageResponse.Status.MESG_TOO_LARGE
            SendMessageResponseStatus.NoRecipient -> GDIInReachMessaging.SendMessageResponse.Status.NO_RECIPIENT
            SendMessageResponseStatus.NoText -> GDIInReachMessaging.SendMessageResponse.Status.NO_TEXT
            SendMessageResponseStatus.InvalidAddress -> GDIInReachMessaging.SendMessageResponse.Status.INVALID_ADDRESS
            SendMessageResponseStatus.InvalidSpeicalAddress -> GDIInReachMessaging.SendMessageResponse.Status.INVALID_SPECIAL_ADDRESS
            SendMessageResponseStatus.InvalidUnresolvedAddress -> GDIInReachMessaging.SendMessageResponse.Status.INVALID_UNRESOLVED_ADDRESS
            SendMessageResponseStatus.InvalidPresetId -> GDIInReachMessaging.SendMessageResponse.Status.INVALID_PRESET_ID
            SendMessageResponseStatus.NotActivated -> GDIInReachMessaging.SendMessageResponse.Status.NOT_ACTIVATED
            SendMessageResponseStatus.WrongMessageRequest -> GDIInReachMessaging.SendMessageResponse.Status.WRONG_MESSAGE_REQUEST
            SendMessageResponseStatus.RefPointRequiresLocation -> GDIInReachMessaging.SendMessageResponse.Status.REF_POINT_REQUIRES_LOCATION
            SendMessageResponseStatus.InvalidGroupType -> GDIInReachMessaging.SendMessageResponse.Status.INVALID_GROUP_TYPE
            SendMessageResponseStatus.UnsupportedGroupAddresses -> GDIInReachMessaging.SendMessageResponse.Status.UNSUPPORTED_GROUP_ADDRESSES
            SendMessageResponseStatus.GroupTooSmall -> GDIInReachMessaging.SendMessageResponse.Status.GROUP_TOO_SMALL
            SendMessageResponseStatus.GroupTooLarge -> GDIInReachMessaging.SendMessageResponse.Status.GROUP_TOO_LARGE
            SendMessageResponseStatus.InvalidExclusiveAddress -> GDIInReachMessaging.SendMessageResponse.Status.INVALID_EXCLUSIVE_ADDRESS
            SendMessageResponseStatus.ExclusiveAddressViolation -> GDIInReachMessaging.SendMessageResponse.Status.EXCLUSIVE_ADDRESS_VIOLATION
        }
    }

    /**
     * The UUID is optional here. A response with only a status encodes without it and decodes with
     * uuid null.
     */
    fun MessageServiceModel.SendMessageResponse.toProto(): GDIInReachMessaging.SendMessageResponse {
        return GDIInReachMessaging.SendMessageResponse.newBuilder().apply {
            setStatus(this@toProto.status.toProto())
            this@toProto.uuid?.let { setUuid(it.toProtoUuid()) }
        }.build()
    }

    /**
     * A null UUID yields a request with no uuid field. The matching toModel requires that field
     * and throws NullPointerException through its !! when it is missing.
     */
    fun MessageServiceModel.DeleteMessageRequest.toProto(): GDIInReachMessaging.DeleteMessageRequest {
        return GDIInReachMessaging.DeleteMessageRequest.newBuilder().apply {
            this@toProto.uuid?.let { uuid ->
                setUuid(uuid.toProtoUuid())
            }
        }.build()
    }

    /**
     * Three statuses, mapped one to one in both directions with no fallback.
     */
    fun MessageServiceModel.DeleteMessageResponse.Status.toProto(): GDIInReachMessaging.DeleteMessageResponse.Status {
        return when (this) {
            MessageServiceModel.DeleteMessageResponse.Status.OK -> GDIInReachMessaging.DeleteMessageResponse.Status.OK
            MessageServiceModel.DeleteMessageResponse.Status.GENERIC_ERROR -> GDIInReachMessaging.DeleteMessageResponse.Status.GENERIC_ERROR
            MessageServiceModel.DeleteMessageResponse.Status.MESG_UUID_NOT_FOUND -> GDIInReachMessaging.DeleteMessageResponse.Status.MESG_UUID_NOT_FOUND
        }
    }

    fun MessageServiceModel.DeleteMessageResponse.toProto(): GDIInReachMessaging.DeleteMessageResponse {
        return GDIInReachMessaging.DeleteMessageResponse.newBuilder().apply {
            setStatus(this@toProto.status.toProto())
        }.build()
    }

    /**
     * Session states map one to one. The reverse mapping lists the same six pairs, also with no
     * fallback.
     */
    fun EmergencySessionStatus.toProto(): GDIInReachMessaging.EmergencyMessagingSession.SessionStatus {
        return when (this) {
            EmergencySessionStatus.NotAvailable -> GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.NOT_AVAILABLE
            EmergencySessionStatus.Off -> GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.OFF
            EmergencySessionStatus.Declared -> GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.DECLARED
            EmergencySessionStatus.Confirmed -> GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.CONFIRMED
            EmergencySessionStatus.AttemptingToCancel -> GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.ATTEMPTING_TO_CANCEL
            EmergencySessionStatus.Canceled -> GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.CANCELED
        }
    }

    /**
     * Returns the builder rather than a built message. Both callers,
     * MessagingStatusResponse.toProto and EmergencyMessagingStatusNotification.toProto, pass it to
     * setter overloads that accept a builder.
     */
    fun EmergencyMessagingSession.toProto(): GDIInReachMessaging.EmergencyMessagingSession.Builder {
        return GDIInReachMessaging.EmergencyMessagingSession.newBuilder().apply {
            setStatus(this@toProto.status.toProto())
            this@toProto.sessionUuid?.let { sessionUuid -> setSessionUuid(sessionUuid.toProtoUuid()) }
        }
    }

    /**
     * Each of the four fields is optional and copied only when non-null. messagingAdapter converts
     * the text message, while appInfo and declare pass straight through.
     */
    fun MessageServiceModel.SendEmergencyMessageRequest.toProto(): GDIInReachMessaging.SendEmergencyMessageRequest {
        return GDIInReachMessaging.SendEmergencyMessageRequest.newBuilder().apply {
            this@toProto.uuid?.let { uuid -> setUuid(uuid.toProtoUuid()) }
            this@toProto.textMesg?.let { textMessage ->
                with(messagingAdapter) { textMessage.toProtoTextMessage() }
            }?.let { setTextMesg(it) }
            this@toProto.appInfo?.let { appInfo -> setAppInfo(appInfo) }
            this@toProto.declare?.let { declare -> setDeclare(declare) }
        }.build()
    }

    /**
     * Send-emergency statuses map one to one. On decode, any proto value outside this list becomes
     * GenericError.
     */
    fun SendEmergencyMessageResponseStatus.toProto(): GDIInReachMessaging.SendEmergencyMessageResponse.Status {
        return when (this) {
            SendEmergencyMessageResponseStatus.Ok -> GDIInReachMessaging.SendEmergencyMessageResponse.Status.OK
            SendEmergencyMessageResponseStatus.GenericError -> GDIInReachMessaging.SendEmergencyMessageResponse.Status.GENERIC_ERROR
            SendEmergencyMessageResponseStatus.NotAvailable -> GDIInReachMessaging.SendEmergencyMessageResponse.Status.NOT_AVAILABLE
            SendEmergencyMessageResponseStatus.AlreadyInEmergency -> GDIInReachMessaging.SendEmergencyMessageResponse.Status.ALREADY_IN_EMERGENCY
            SendEmergencyMessageResponseStatus.BadMessageUuid -> GDIInReachMessaging.SendEmergencyMessageResponse.Status.BAD_MESG_UUID
            SendEmergencyMessageResponseStatus.DuplicateMessageUuid -> GDIInReachMessaging.SendEmergencyMessageResponse.Status.DUPE_MESG_UUID
            SendEmergencyMessageResponseStatus.MessageIsTooLarge -> GDIInReachMessaging.SendEmergencyMessageResponse.Status.MESG_TOO_LARGE
            SendEmergencyMessageResponseStatus.EmergencyNotStarted -> GDIInReachMessaging.SendEmergencyMessageResponse.Status.EMERGENCY_NOT_STARTED
            SendEmergencyMessageResponseStatus.NoText -> GDIInReachMessaging.SendEmergencyMessageResponse.Status.NO_TEXT
            SendEmergencyMessageResponseStatus.AmbiguousRequest -> GDIInReachMessaging.SendEmergencyMessageResponse.Status.AMBIGUOUS_REQUEST
            SendEmergencyMessageResponseStatus.MesgTypeUnavailable -> GDIInReachMessaging.SendEmergencyMessageResponse.Status.MESG_TYPE_UNAVAILABLE
            SendEmergencyMessageResponseStatus.BadMesgType -> GDIInReachMessaging.SendEmergencyMessageResponse.Status.BAD_MESG_TYPE
            SendEmergencyMessageResponseStatus.WrongMessageRequest -> GDIInReachMessaging.SendEmergencyMessageResponse.Status.WRONG_MESSAGE_REQUEST
        }
    }

    /**
     * Same shape as SendMessageResponse: a status that is always written and an optional UUID.
     */
    fun MessageServiceModel.SendEmergencyMessageResponse.toProto(): GDIInReachMessaging.SendEmergencyMessageResponse {
        return GDIInReachMessaging.SendEmergencyMessageResponse.newBuilder().apply {
            setStatus(this@toProto.status.toProto())
            this@toProto.uuid?.let { uuid -> setUuid(uuid.toProtoUuid()) }
        }.build()
    }

    /**
     * A null session UUID leaves the field unset. The matching toModel, however, throws
     * NullPointerException when that field is missing.
     */
    fun MessageServiceModel.CancelEmergencyMessagingRequest.toProto(): GDIInReachMessaging.CancelEmergencyMessagingRequest {
        return GDIInReachMessaging.CancelEmergencyMessagingRequest.newBuilder().apply {
            this@toProto.sessionUuid?.let { sessionUuid -> setSessionUuid(sessionUuid.toProtoUuid()) }
        }.build()
    }

    /**
     * Three statuses, mapped one to one, and the inverse below has the same three pairs.
     */
    fun CancelEmergencyMessagingResponseStatus.toProto(): GDIInReachMessaging.CancelEmergencyMessagingResponse.Status {
        return when (this) {
            CancelEmergencyMessagingResponseStatus.Ok -> GDIInReachMessaging.CancelEmergencyMessagingResponse.Status.OK
            CancelEmergencyMessagingResponseStatus.GenericError -> GDIInReachMessaging.CancelEmergencyMessagingResponse.Status.GENERIC_ERROR
            CancelEmergencyMessagingResponseStatus.SessionMismatch -> GDIInReachMessaging.CancelEmergencyMessagingResponse.Status.SESSION_MISMATCH
        }
    }

    fun MessageServiceModel.CancelEmergencyMessagingResponse.toProto(): GDIInReachMessaging.CancelEmergencyMessagingResponse {
        return GDIInReachMessaging.CancelEmergencyMessagingResponse.newBuilder().apply {
            setStatus(this@toProto.status.toProto())
        }.build()
    }

    /**
     * Uses chained setters instead of apply because all five flags are non-null and always
     * written. The decoder turns any absent flag into false, so an unset flag and false decode the
     * same.
     */
    fun MessageServiceModel.MessagingSubscribeRequest.toProto(): GDIInReachMessaging.MessagingSubscribeRequest {
        return GDIInReachMessaging.MessagingSubscribeRequest.newBuilder()
            .setWantMailboxCheckStatus(wantMailboxCheckStatus)
            .setWantMessageStatus(wantMessageStatus)
            .setWantMessageReceived(wantMessageReceived)
            .setWantEmergencyMessageStatus(wantEmergencyMessageStatus)
            .setWantActivationStatus(wantActivationStatus)
            .build()
    }

    fun MessageServiceModel.MessagingSubscribeResponse.Status.toProto(): GDIInReachMessaging.MessagingSubscribeResponse.Status {
        return when (this) {
            MessageServiceModel.MessagingSubscribeResponse.Status.OK -> GDIInReachMessaging.MessagingSubscribeResponse.Status.OK
            MessageServiceModel.MessagingSubscribeResponse.Status.GENERIC_ERROR -> GDIInReachMessaging.MessagingSubscribeResponse.Status.GENERIC_ERROR
        }
    }

    fun MessageServiceModel.MessagingSubscribeResponse.toProto(): GDIInReachMessaging.MessagingSubscribeResponse {
        return GDIInReachMessaging.MessagingSubscribeResponse.newBuilder().apply {
            setStatus(this@toProto.status.toProto())
        }.build()
    }

    /**
     * Mailbox check state is shared by MessagingStatusResponse and MailboxCheckStatusNotification.
     * Its inverse is toModelMailboxCheckStatus, further down.
     */
    fun MailboxCheckStatus.toProto(): GDIInReachMessaging.MailboxCheckStatus {
        return when (this) {
            MailboxCheckStatus.CHECKING -> GDIInReachMessaging.MailboxCheckStatus.CHECKING
            MailboxCheckStatus.NOT_CHECKING -> GDIInReachMessaging.MailboxCheckStatus.NOT_CHECKING
        }
    }

    /**
     * The status is optional. A notification with none encodes empty and decodes with status null.
     */
    fun MessageServiceModel.MailboxCheckStatusNotification.toProto(): GDIInReachMessaging.MailboxCheckStatusNotification {
        return GDIInReachMessaging.MailboxCheckStatusNotification.newBuilder().apply {
            this@toProto.status?.let { setStatus(it.toProto()) }
        }.build()
    }

    /**
     * Every field is optional on encode, including the UUID, which the decoder nevertheless
     * requires. The resolved address codes are always appended, and an empty list adds nothing.
     */
    fun MessageServiceModel.MessageStatusNotification.toProto(): GDIInReachMessaging.MessageStatusNotification {
        return GDIInReachMessaging.MessageStatusNotification.newBuilder().apply {
            this@toProto.uuid?.let { setUuid(it.toProtoUuid()) }
            // message statuses are sent as a bit mask of their numbers
            this@toProto.status?.map { with(messagingAdapter) { it.toProtoMessageStatus() } }
                ?.map { it.number }
                ?.fold(0) { mask, number -> mask or number }?.let {
                    // The fold leaves one int. Statuses numbered 2 and 8 would give 10. An empty
                    // status set folds to 0 and is still written, while a null set skips the chain
                    // and leaves the field unset.
                    setStatus(it)
                }
            // gdiDataTypesModelAdapter converts the GPS fix, not messagingAdapter. A null from the
            // model or from the adapter leaves the field unset.
            this@toProto.gpsFix?.let { with(gdiDataTypesModelAdapter) { it.toProtoGpsFixType() } }?.let { setGpsFix(it) }
            // The location follows the same rule: it is converted to a proto point by
            // gdiDataTypesModelAdapter and set only when both steps give a value.
            this@toProto.location?.let { location -> with(gdiDataTypesModelAdapter) { location.toProtoPoint() } }
                ?.let { point -> setLocation(point) }
            // Altitude, course and speed are copied unconverted into the proto's altitude, course
            // and speed fields, each only when non-null.
            this@toProto.altitudeMeters?.let { setAltitude(it) }
            this@toProto.courseDegreesNorth?.let { setCourse(it) }
            this@toProto.speedMps?.let { setSpeed(it) }
            // Modified time uses the same seconds-from-UNIX-epoch conversion as lastMailboxCheck:
            // narrowed to int here and read back with toUInt().
            this@toProto.modifiedTime?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, Epoch.UNIX) }
                ?.let { unsignedSeconds -> setModifiedTime(unsignedSeconds.toInt()) }
            // resolvedAddressCodes is the model's list. toProtoAddressCode converts each element,
            // and the decoder applies toAddressCodeModel element by element.
            addAllResolvedAddressCodes(resolvedAddressCodes.map { it.toProtoAddressCode() })
        }.build()
    }

    /**
     * Wraps one message converted by messagingAdapter.toProtoMessage, the same call
     * SendMessageRequest uses.
     */
    fun MessageServiceModel.MessageReceivedNotification.toProto(): GDIInReachMessaging.MessageReceivedNotification {
        return GDIInReachMessaging.MessageReceivedNotification.newBuilder().apply {
            setMesg(with(messagingAdapter) { message.toProtoMessage() })
        }.build()
    }

    /**
     * Wraps the session builder from EmergencyMessagingSession.toProto. The session is never null
     * on this side.
     */
    fun MessageServiceModel.EmergencyMessagingStatusNotification.toProto(): GDIInReachMessaging.EmergencyMessagingStatusNotification {
        return GDIInReachMessaging.EmergencyMessagingStatusNotification.newBuilder().apply {
            setSession(this@toProto.session.toProto())
        }.build()
    }

    /**
     * ACTIVE_BYPASS pairs with the proto's ACTIVE_BYPASSED. The other three names match exactly.
     */
    fun ActivationStatus.toProto(): GDIInReachMessaging.ActivationStatus {
        return when (this) {
            ActivationStatus.INACTIVE -> GDIInReachMessaging.ActivationStatus.INACTIVE
            ActivationStatus.ACTIVE -> GDIInReachMessaging.ActivationStatus.ACTIVE
            ActivationStatus.ACTIVE_BYPASS -> GDIInReachMessaging.ActivationStatus.ACTIVE_BYPASSED
            ActivationStatus.SUSPENDED -> GDIInReachMessaging.ActivationStatus.SUSPENDED
        }
    }

    /**
     * Both fields are optional and independent, so a notification may carry either one, both or
     * neither.
     */
    fun MessageServiceModel.ActivationStatusNotification.toProto(): GDIInReachMessaging.ActivationStatusNotification {
        return GDIInReachMessaging.ActivationStatusNotification.newBuilder().apply {
            this@toProto.activationStatus?.let { setActivationStatus(it.toProto()) }
            this@toProto.customerUuid?.let { customerUuid -> setCustomerUuid(customerUuid.toProtoUuid()) }
        }.build()
    }

    /**
     * Produces a Smart whose InReachMessagingService has exactly the field for this model's
     * subtype set, because applyModel sets one field on a new builder.
     */
    fun MessageServiceModel.toProtoSmart(): GDISmartProto.Smart {
        return createSmart(
            GDIInReachMessaging.InReachMessagingService.newBuilder().apply {
                // applyModel changes the builder in place. Its return value is that same builder
                // and is ignored here.
                applyModel(this, this@toProtoSmart)
            },
        )
    }

    /**
     * Dispatches on the model's subtype and sets the matching InReachMessagingService field from
     * that subtype's toProto. The when is an expression with no else, so it compiles only while
     * every MessageServiceModel subtype has a branch. A new subtype also needs a has-check in
     * InReachMessagingService.toModel, or it decodes as null. Each protobuf setter returns the
     * builder it was called on, and that builder becomes the result.
     */
    fun applyModel(
        builder: GDIInReachMessaging.InReachMessagingService.Builder,
        model: MessageServiceModel
    ): GDIInReachMessaging.InReachMessagingService.Builder =
        when (model) {
            is MessageServiceModel.StartMessageSyncRequest -> builder.setStartMessageSyncRequest(
                model.toProto(),
            )

            is MessageServiceModel.StartMessageSyncResponse -> builder.setStartMessageSyncResponse(
                model.toProto(),
            )

            is MessageServiceModel.CapabilitiesRequest -> builder.setCapabilitiesRequest(model.toProto())

            is MessageServiceModel.CapabilitiesResponse -> builder.setCapabilitiesResponse(model.toProto())

            is MessageServiceModel.MessagingStatusRequest -> builder.setMessagingStatusRequest(
                model.toProto(),
            )

            is MessageServiceModel.MessagingStatusResponse -> builder.setMessagingStatusResponse(
                model.toProto(),
            )

            is MessageServiceModel.MailboxCheckRequest -> builder.setMailboxCheckRequest(model.toProto())

            is MessageServiceModel.MailboxCheckResponse -> builder.setMailboxCheckResponse(model.toProto())

            is MessageServiceModel.MessageSizeRequest -> builder.setMessageSizeRequest(model.toProto())
            is MessageServiceModel.MessageSizeResponse -> builder.setMessageSizeResponse(model.toProto())

            is MessageServiceModel.SendMessageRequest -> builder.setSendMessageRequest(model.toProto())
            is MessageServiceModel.SendMessageResponse -> builder.setSendMessageResponse(model.toProto())

            is MessageServiceModel.DeleteMessageRequest -> builder.setDeleteMessageRequest(model.toProto())

            is MessageServiceModel.DeleteMessageResponse -> builder.setDeleteMessageResponse(
                model.toProto(),
            )

            is MessageServiceModel.SendEmergencyMessageRequest -> builder.setSendEmergencyMessageRequest(
                model.toProto(),
            )

            is MessageServiceModel.SendEmergencyMessageResponse -> builder.setSendEmergencyMessageResponse(
                model.toProto(),
            )

            is MessageServiceModel.CancelEmergencyMessagingRequest -> builder.setCancelEmergencyMessagingRequest(
                model.toProto(),
            )

            is MessageServiceModel.CancelEmergencyMessagingResponse -> builder.setCancelEmergencyMessagingResponse(
                model.toProto(),
            )

            is MessageServiceModel.MessagingSubscribeRequest -> builder.setMessagingSubscribeRequest(
                model.toProto(),
            )

            is MessageServiceModel.MessagingSubscribeResponse -> builder.setMessagingSubscribeResponse(
                model.toProto(),
            )

            is MessageServiceModel.MailboxCheckStatusNotification -> builder.setMailboxCheckStatusNotification(
                model.toProto(),
            )

            is MessageServiceModel.MessageStatusNotification -> builder.setMessageStatusNotification(
                model.toProto(),
            )

            is MessageServiceModel.MessageReceivedNotification -> builder.setMessageReceivedNotification(
                model.toProto(),
            )

            is MessageServiceModel.EmergencyMessagingStatusNotification -> builder.setEmergencyMessagingStatusNotification(
                model.toProto(),
            )

            is MessageServiceModel.ActivationStatusNotification -> builder.setActivationStatusNotification(
                model.toProto(),
            )
        }

    /**
     * Decoding starts here. Optional proto fields are read through their has-methods because the
     * generated getters return defaults, not null, for unset fields.
     */
    fun GDIInReachMessaging.StartMessageSyncRequest.toModel(): MessageServiceModel.StartMessageSyncRequest {
        return MessageServiceModel.StartMessageSyncRequest(
            appUuid = if (hasAppUuid()) appUuid.toJavaUuid() else null,
        )
    }

    fun GDIInReachMessaging.StartMessageSyncResponse.Status.toModel(): MessageServiceModel.StartMessageSyncResponse.Status {
        return when (this) {
            GDIInReachMessaging.StartMessageSyncResponse.Status.OK -> MessageServiceModel.StartMessageSyncResponse.Status.OK
            GDIInReachMessaging.StartMessageSyncResponse.Status.UP_TO_DATE -> MessageServiceModel.StartMessageSyncResponse.Status.UP_TO_DATE
            GDIInReachMessaging.StartMessageSyncResponse.Status.GENERIC_ERROR -> MessageServiceModel.StartMessageSyncResponse.Status.GENERIC_ERROR
            GDIInReachMessaging.StartMessageSyncResponse.Status.UNAVAILABLE -> MessageServiceModel.StartMessageSyncResponse.Status.UNAVAILABLE
            GDIInReachMessaging.StartMessageSyncResponse.Status.BUSY -> MessageServiceModel.StartMessageSyncResponse.Status.BUSY
        }
    }

    /**
     * A response with no status is treated as GENERIC_ERROR instead of taking the getter's default
     * constant.
     */
    fun GDIInReachMessaging.StartMessageSyncResponse.toModel(): MessageServiceModel.StartMessageSyncResponse = MessageServiceModel.StartMessageSyncResponse(
        status = if (hasStatus()) status.toModel() else MessageServiceModel.StartMessageSyncResponse.Status.GENERIC_ERROR,
    )

    /**
     * Capabilities are null when the field is absent; otherwise messagingAdapter converts them.
     */
    fun GDIInReachMessaging.CapabilitiesRequest.toModel(): MessageServiceModel.CapabilitiesRequest {
        return MessageServiceModel.CapabilitiesRequest(
            capabilities = if (hasCapabilities()) with(messagingAdapter) { capabilities.fromProtoCapabilities() } else null,
        )
    }

    fun GDIInReachMessaging.CapabilitiesResponse.toModel(): MessageServiceModel.CapabilitiesResponse {
        return MessageServiceModel.CapabilitiesResponse(
            capabilities = if (hasCapabilities()) with(messagingAdapter) { capabilities.fromProtoCapabilities() } else null,
        )
    }

    /**
     * The proto request carries no data, so the model singleton is returned.
     */
    fun GDIInReachMessaging.MessagingStatusRequest.toModel(): MessageServiceModel.MessagingStatusRequest = MessageServiceModel.MessagingStatusRequest

    fun GDIInReachMessaging.MessagingStatusResponse.Status.toModel(): MessageServiceModel.MessagingStatusResponse.Status {
        return when (this) {
            GDIInReachMessaging.MessagingStatusResponse.Status.OK -> MessageServiceModel.MessagingStatusResponse.Status.OK
            GDIInReachMessaging.MessagingStatusResponse.Status.NOT_IMPLEMENTED -> MessageServiceModel.MessagingStatusResponse.Status.NOT_IMPLEMENTED
            GDIInReachMessaging.MessagingStatusResponse.Status.HARDWARE_FAILURE -> MessageServiceModel.MessagingStatusResponse.Status.HARDWARE_FAILURE
        }
    }

    /**
     * messagingStatus is read without a presence check, so a response lacking it gets the
     * generated getter's default. Every other field becomes null when its has-method is false.
     * lastMailboxCheck is read as an unsigned second count from the UNIX epoch, matching the
     * encoder.
     */
    fun GDIInReachMessaging.MessagingStatusResponse.toModel(): MessageServiceModel.MessagingStatusResponse {
        return MessageServiceModel.MessagingStatusResponse(
            messagingStatus = messagingStatus.toModel(),
            mailboxCheckStatus = if (hasMailboxCheckStatus()) mailboxCheckStatus.toModelMailboxCheckStatus() else null,
            lastMailboxCheck = if (hasLastMailboxCheck()) toDate(lastMailboxCheck.toUInt(), TimeUnit.SECONDS, Epoch.UNIX) else null,
            emergencySession = if (hasEmergencySession()) emergencySession.toModel() else null,
            inreachImei = if (hasInreachImei()) Imei.parseImei(inreachImei) else null,
            activationStatus = if (hasActivationStatus()) activationStatus.toModel() else null,
            customerUuid = if (hasCustomerUuid()) customerUuid.toJavaUuid() else null,
        )
    }

    /**
     * As with the status request, there is no data and the result is the singleton.
     */
    fun GDIInReachMessaging.MailboxCheckRequest.toModel(): MessageServiceModel.MailboxCheckRequest = MessageServiceModel.MailboxCheckRequest

    fun GDIInReachMessaging.MailboxCheckResponse.Status.toModel(): MessageServiceModel.MailboxCheckResponse.Status {
        return when (this) {
            GDIInReachMessaging.MailboxCheckResponse.Status.OK -> MessageServiceModel.MailboxCheckResponse.Status.OK
            GDIInReachMessaging.MailboxCheckResponse.Status.GENERIC_ERROR -> MessageServiceModel.MailboxCheckResponse.Status.GENERIC_ERROR
        }
    }

    /**
     * Unlike StartMessageSyncResponse, status is read without hasStatus(). A missing status
     * therefore yields the getter's default constant rather than GENERIC_ERROR.
     */
    fun GDIInReachMessaging.MailboxCheckResponse.toModel(): MessageServiceModel.MailboxCheckResponse {
        return MessageServiceModel.MailboxCheckResponse(
            status = status.toModel(),
        )
    }

    /**
     * Most fields get defaults instead of nulls: type falls back to CASUAL, a missing
     * special-address mask gives an empty set, and the address lists are taken as received. Only
     * text becomes null when absent.
     */
    fun GDIInReachMessaging.MessageSizeRequest.toModel(): MessageServiceModel.MessageSizeRequest {
        return MessageServiceModel.MessageSizeRequest(
            type = with(messagingAdapter) { type.fromProtoTextMessageType() } ?: TextMessageType.CASUAL,
            addresses = addressesList,
            specialAddresses = if (hasSpecialAddresses()) {
                // Decodes the bit mask by testing every SpecialAddress constant. A constant is
                // kept when its number shares a bit with the mask: a mask of 6 keeps constants
                // numbered 2 and 4 but not one numbered 1, and a constant numbered 0 is never
                // kept. Constants the adapter maps to null are dropped, and toSet removes
                // duplicates.
                specialAddresses
                    .let { value ->
                        GDIInReachMessaging.SpecialAddress
                            .values()
                            .filter {
                                (it.number and value) != 0
                            }
                    }
                    .map { with(messagingAdapter) { it.fromProtoSpecialAddress() } }
                    .filterNotNull()
                    .toSet()
            } else {
                // An absent mask decodes to an empty set, the same result as a mask of 0, so the
                // model cannot tell the two apart.
                setOf()
            },
            text = if (hasText()) text else null,
            unresolvedAddresses = unresolvedAddressesList.map { it.toUInt() },
        )
    }

    /**
     * The else catches any proto constant not listed above and reports it as GenericError, so an
     * unexpected status reads as a failure instead of throwing.
     */
    fun GDIInReachMessaging.MessageSizeResponse.Status.toModel(): MessageServiceModel.MessageSizeResponse.Status {
        return when (this) {
            GDIInReachMessaging.MessageSizeResponse.Status.OK -> MessageServiceModel.MessageSizeResponse.Status.Ok
            GDIInReachMessaging.MessageSizeResponse.Status.MESG_TYPE_UNAVAILABLE -> MessageServiceModel.MessageSizeResponse.Status.MessageTypeUnavailable
            GDIInReachMessaging.MessageSizeResponse.Status.BAD_MESG_TYPE -> MessageServiceModel.MessageSizeResponse.Status.BadMessageType
            GDIInReachMessaging.MessageSizeResponse.Status.INVALID_ADDRESS -> MessageServiceModel.MessageSizeResponse.Status.InvalidAddress
            GDIInReachMessaging.MessageSizeResponse.Status.INVALID_SPECIAL_ADDRESS -> MessageServiceModel.MessageSizeResponse.Status.InvalidSpecialAddress
            GDIInReachMessaging.MessageSizeResponse.Status.INVALID_UNRESOLVED_ADDRESS -> MessageServiceModel.MessageSizeResponse.Status.InvalidUnresolvedAddress
            GDIInReachMessaging.MessageSizeResponse.Status.INVALID_GROUP_TYPE -> MessageServiceModel.MessageSizeResponse.Status.InvalidGroupType
            GDIInReachMessaging.MessageSizeResponse.Status.UNSUPPORTED_GROUP_ADDRESSES -> MessageServiceModel.MessageSizeResponse.Status.UnsupportedGroupAddresses
            GDIInReachMessaging.MessageSizeResponse.Status.GROUP_TOO_LARGE -> MessageServiceModel.MessageSizeResponse.Status.GroupTooLarge
            GDIInReachMessaging.MessageSizeResponse.Status.INVALID_EXCLUSIVE_ADDRESS -> MessageServiceModel.MessageSizeResponse.Status.InvalidExclusiveAddress
            GDIInReachMessaging.MessageSizeResponse.Status.EXCLUSIVE_ADDRESS_VIOLATION -> MessageServiceModel.MessageSizeResponse.Status.ExclusiveAddressViolation
            GDIInReachMessaging.MessageSizeResponse.Status.GENERIC_ERROR -> MessageServiceModel.MessageSizeResponse.Status.GenericError
            else -> MessageServiceModel.MessageSizeResponse.Status.GenericError
        }
    }

    /**
     * maxSize and size are widened to unsigned with toUInt(), so a negative int on the wire
     * becomes a large UInt: -1 becomes 4294967295u.
     */
    fun GDIInReachMessaging.MessageSizeResponse.toModel(): MessageServiceModel.MessageSizeResponse = MessageServiceModel.MessageSizeResponse(
        status = status.toModel(),
        maxSize = if (hasMaxSize()) maxSize.toUInt() else null,
        size = if (hasSize()) size.toUInt() else null,
    )

    /**
     * The message is read without a presence check, so a request lacking it passes the getter's
     * default message to fromProtoMessage.
     */
    fun GDIInReachMessaging.SendMessageRequest.toModel(): MessageServiceModel.SendMessageRequest = MessageServiceModel.SendMessageRequest(
        message = with(messagingAdapter) { message.fromProtoMessage() },
    )

    /**
     * Inverse of the send-status table above, plus an else that maps any unlisted proto constant
     * to GenericError.
     */
    fun GDIInReachMessaging.SendMessageResponse.Status.toModel(): SendMessageResponseStatus {
        return when (this) {
            GDIInReachMessaging.SendMessageResponse.Status.OK -> SendMessageResponseStatus.Ok
            GDIInReachMessaging.SendMessageResponse.Status.GENERIC_ERROR -> SendMessageResponseStatus.GenericError
            GDIInReachMessaging.SendMessageResponse.Status.BAD_MESG_UUID -> SendMessageResponseStatus.BadMessageUuid
            GDIInReachMessaging.SendMessageResponse.Status.DUPE_MESG_UUID -> SendMessageResponseStatus.DuplicateMessageUuid
            GDIInReachMessaging.SendMessageResponse.Status.MESG_TYPE_UNAVAILABLE -> SendMessageResponseStatus.MessageTypeUnavailable
            GDIInReachMessaging.SendMessageResponse.Status.BAD_MESG_TYPE -> SendMessageResponseStatus.BadMessageType
            GDIInReachMessaging.SendMessageResponse.Status.MULTIPLE_MESG_TYPES -> SendMessageResponseStatus.MultipleMessageTypes
            GDIInReachMessaging.SendMessageResponse.Status.MESG_TOO_LARGE -> SendMessageResponseStatus.MessageIsTooLarge
            GDIInReachMessaging.SendMessageResponse.Status.NO_RECIPIENT -> SendMessageResponseStatus.NoRecipient
            GDIInReachMessaging.SendMessageResponse.Status.NO_TEXT -> SendMessageResponseStatus.NoText
            GDIInReachMessaging.SendMessageResponse.Status.INVALID_ADDRESS -> SendMessageResponseStatus.InvalidAddress
            GDIInReachMessaging.SendMessageResponse.Status.INVALID_SPECIAL_ADDRESS -> SendMessageResponseStatus.InvalidSpeicalAddress
            GDIInReachMessaging.SendMessageResponse.Status.INVALID_UNRESOLVED_ADDRESS -> SendMessageResponseStatus.InvalidUnresolvedAddress
            GDIInReachMessaging.SendMessageResponse.Status.INVALID_PRESET_ID -> SendMessageResponseStatus.InvalidPresetId
            GDIInReachMessaging.SendMessageResponse.Status.NOT_ACTIVATED -> SendMessageResponseStatus.NotActivated
            GDIInReachMessaging.SendMessageResponse.Status.WRONG_MESSAGE_REQUEST -> SendMessageResponseStatus.WrongMessageRequest
            GDIInReachMessaging.SendMessageResponse.Status.REF_POINT_REQUIRES_LOCATION -> SendMessageResponseStatus.RefPointRequiresLocation
            GDIInReachMessaging.SendMessageResponse.Status.INVALID_GROUP_TYPE -> SendMessageResponseStatus.InvalidGroupType
            GDIInReachMessaging.SendMessageResponse.Status.UNSUPPORTED_GROUP_ADDRESSES -> SendMessageResponseStatus.UnsupportedGroupAddresses
            GDIInReachMessaging.SendMessageResponse.Status.GROUP_TOO_SMALL -> SendMessageResponseStatus.GroupTooSmall
            GDIInReachMessaging.SendMessageResponse.Status.GROUP_TOO_LARGE -> SendMessageResponseStatus.GroupTooLarge
            GDIInReachMessaging.SendMessageResponse.Status.INVALID_EXCLUSIVE_ADDRESS -> SendMessageResponseStatus.InvalidExclusiveAddress
            GDIInReachMessaging.SendMessageResponse.Status.EXCLUSIVE_ADDRESS_VIOLATION -> SendMessageResponseStatus.ExclusiveAddressViolation
            else -> SendMessageResponseStatus.GenericError
        }
    }

    /**
     * uuid is null when absent. status goes through the mapping above, so an unlisted code becomes
     * GenericError.
     */
    fun GDIInReachMessaging.SendMessageResponse.toModel(): MessageServiceModel.SendMessageResponse = MessageServiceModel.SendMessageResponse(
        status = status.toModel(),
        uuid = if (hasUuid()) uuid.toJavaUuid() else null,
    )

    /**
     * The UUID is required. When hasUuid() is false the expression is null, and !! throws
     * NullPointerException, which ends the decode of the whole service message.
     */
    fun GDIInReachMessaging.DeleteMessageRequest.toModel(): MessageServiceModel.DeleteMessageRequest =
        MessageServiceModel.DeleteMessageRequest(
            uuid = (if (hasUuid()) uuid.toJavaUuid() else null)!!,
        )

    fun GDIInReachMessaging.DeleteMessageResponse.Status.toModel(): MessageServiceModel.DeleteMessageResponse.Status {
        return when (this) {
            GDIInReachMessaging.DeleteMessageResponse.Status.OK -> MessageServiceModel.DeleteMessageResponse.Status.OK
            GDIInReachMessaging.DeleteMessageResponse.Status.GENERIC_ERROR -> MessageServiceModel.DeleteMessageResponse.Status.GENERIC_ERROR
            GDIInReachMessaging.DeleteMessageResponse.Status.MESG_UUID_NOT_FOUND -> MessageServiceModel.DeleteMessageResponse.Status.MESG_UUID_NOT_FOUND
        }
    }

    fun GDIInReachMessaging.DeleteMessageResponse.toModel(): MessageServiceModel.DeleteMessageResponse =
        MessageServiceModel.DeleteMessageResponse(status = status.toModel())

    /**
     * No else: every proto session state listed has a model counterpart, so this mapping never
     * falls back.
     */
    fun GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.toModel(): EmergencySessionStatus {
        return when (this) {
            GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.NOT_AVAILABLE -> EmergencySessionStatus.NotAvailable
            GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.OFF -> EmergencySessionStatus.Off
            GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.DECLARED -> EmergencySessionStatus.Declared
            GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.CONFIRMED -> EmergencySessionStatus.Confirmed
            GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.ATTEMPTING_TO_CANCEL -> EmergencySessionStatus.AttemptingToCancel
            GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.CANCELED -> EmergencySessionStatus.Canceled
        }
    }

    /**
     * Status is read without a presence check, and the session UUID only when present. Both
     * MessagingStatusResponse.toModel and EmergencyMessagingStatusNotification.toModel use this.
     */
    fun GDIInReachMessaging.EmergencyMessagingSession.toModel(): EmergencyMessagingSession = EmergencyMessagingSession(
        status = status.toModel(),
        sessionUuid = if (hasSessionUuid()) sessionUuid.toJavaUuid() else null,
    )

    /**
     * Each of the four fields is null when absent. messagingAdapter converts the text message,
     * while appInfo and declare pass through unchanged.
     */
    fun GDIInReachMessaging.SendEmergencyMessageRequest.toModel(): MessageServiceModel.SendEmergencyMessageRequest =
        MessageServiceModel.SendEmergencyMessageRequest(
            uuid = if (hasUuid()) uuid.toJavaUuid() else null,
            textMesg = if (hasTextMesg()) with(messagingAdapter) { textMesg.fromProtoTextMessage() } else null,
            appInfo = if (hasAppInfo()) appInfo else null,
            declare = if (hasDeclare()) declare else null,
        )

    /**
     * Adds an else, so proto constants not listed decode as GenericError, like the other send
     * statuses.
     */
    fun GDIInReachMessaging.SendEmergencyMessageResponse.Status.toModel(): SendEmergencyMessageResponseStatus {
        return when (this) {
            GDIInReachMessaging.SendEmergencyMessageResponse.Status.OK -> SendEmergencyMessageResponseStatus.Ok
            GDIInReachMessaging.SendEmergencyMessageResponse.Status.GENERIC_ERROR -> SendEmergencyMessageResponseStatus.GenericError
            GDIInReachMessaging.SendEmergencyMessageResponse.Status.NOT_AVAILABLE -> SendEmergencyMessageResponseStatus.NotAvailable
            GDIInReachMessaging.SendEmergencyMessageResponse.Status.ALREADY_IN_EMERGENCY -> SendEmergencyMessageResponseStatus.AlreadyInEmergency
            GDIInReachMessaging.SendEmergencyMessageResponse.Status.BAD_MESG_UUID -> SendEmergencyMessageResponseStatus.BadMessageUuid
            GDIInReachMessaging.SendEmergencyMessageResponse.Status.DUPE_MESG_UUID -> SendEmergencyMessageResponseStatus.DuplicateMessageUuid
            GDIInReachMessaging.SendEmergencyMessageResponse.Status.MESG_TOO_LARGE -> SendEmergencyMessageResponseStatus.MessageIsTooLarge
            GDIInReachMessaging.SendEmergencyMessageResponse.Status.EMERGENCY_NOT_STARTED -> SendEmergencyMessageResponseStatus.EmergencyNotStarted
            GDIInReachMessaging.SendEmergencyMessageResponse.Status.NO_TEXT -> SendEmergencyMessageResponseStatus.NoText
            GDIInReachMessaging.SendEmergencyMessageResponse.Status.AMBIGUOUS_REQUEST -> SendEmergencyMessageResponseStatus.AmbiguousRequest
            GDIInReachMessaging.SendEmergencyMessageResponse.Status.MESG_TYPE_UNAVAILABLE -> SendEmergencyMessageResponseStatus.MesgTypeUnavailable
            GDIInReachMessaging.SendEmergencyMessageResponse.Status.BAD_MESG_TYPE -> SendEmergencyMessageResponseStatus.BadMesgType
            GDIInReachMessaging.SendEmergencyMessageResponse.Status.WRONG_MESSAGE_REQUEST -> SendEmergencyMessageResponseStatus.WrongMessageRequest
            else -> SendEmergencyMessageResponseStatus.GenericError
        }
    }

    fun GDIInReachMessaging.SendEmergencyMessageResponse.toModel(): MessageServiceModel.SendEmergencyMessageResponse =
        MessageServiceModel.SendEmergencyMessageResponse(
            status = status.toModel(),
            uuid = if (hasUuid()) uuid.toJavaUuid() else null,
        )

    /**
     * The session UUID is mandatory on decode. A request without it throws NullPointerException
     * through !!.
     */
    fun GDIInReachMessaging.CancelEmergencyMessagingRequest.toModel(): MessageServiceModel.CancelEmergencyMessagingRequest =
        MessageServiceModel.CancelEmergencyMessagingRequest(
            sessionUuid = (if (hasSessionUuid()) sessionUuid.toJavaUuid() else null)!!,
        )

    fun GDIInReachMessaging.CancelEmergencyMessagingResponse.Status.toModel(): CancelEmergencyMessagingResponseStatus {
        return when (this) {
            GDIInReachMessaging.CancelEmergencyMessagingResponse.Status.OK -> CancelEmergencyMessagingResponseStatus.Ok
            GDIInReachMessaging.CancelEmergencyMessagingResponse.Status.GENERIC_ERROR -> CancelEmergencyMessagingResponseStatus.GenericError
            GDIInReachMessaging.CancelEmergencyMessagingResponse.Status.SESSION_MISMATCH -> CancelEmergencyMessagingResponseStatus.SessionMismatch
        }
    }

    fun GDIInReachMessaging.CancelEmergencyMessagingResponse.toModel(): MessageServiceModel.CancelEmergencyMessagingResponse =
        MessageServiceModel.CancelEmergencyMessagingResponse(status = status.toModel())

    /**
     * Each flag defaults to false when absent, so a subscribe request with no fields decodes with
     * all five flags false.
     */
    fun GDIInReachMessaging.MessagingSubscribeRequest.toModel(): MessageServiceModel.MessagingSubscribeRequest {
        return MessageServiceModel.MessagingSubscribeRequest(
            wantMailboxCheckStatus = if (hasWantMailboxCheckStatus()) wantMailboxCheckStatus else false,
            wantMessageStatus = if (hasWantMessageStatus()) wantMessageStatus else false,
            wantMessageReceived = if (hasWantMessageReceived()) wantMessageReceived else false,
            wantEmergencyMessageStatus = if (hasWantEmergencyMessageStatus()) wantEmergencyMessageStatus else false,
            wantActivationStatus = if (hasWantActivationStatus()) wantActivationStatus else false,
        )
    }

    fun GDIInReachMessaging.MessagingSubscribeResponse.Status.toModel(): MessageServiceModel.MessagingSubscribeResponse.Status {
        return when (this) {
            GDIInReachMessaging.MessagingSubscribeResponse.Status.OK -> MessageServiceModel.MessagingSubscribeResponse.Status.OK
            GDIInReachMessaging.MessagingSubscribeResponse.Status.GENERIC_ERROR -> MessageServiceModel.MessagingSubscribeResponse.Status.GENERIC_ERROR
        }
    }

    fun GDIInReachMessaging.MessagingSubscribeResponse.toModel(): MessageServiceModel.MessagingSubscribeResponse {
        return MessageServiceModel.MessagingSubscribeResponse(
            status = status.toModel(),
        )
    }

    /**
     * Inverse of MailboxCheckStatus.toProto. Both constants map by name, with no fallback.
     */
    fun GDIInReachMessaging.MailboxCheckStatus.toModelMailboxCheckStatus(): MailboxCheckStatus {
        return when (this) {
            GDIInReachMessaging.MailboxCheckStatus.CHECKING -> MailboxCheckStatus.CHECKING
            GDIInReachMessaging.MailboxCheckStatus.NOT_CHECKING -> MailboxCheckStatus.NOT_CHECKING
        }
    }

    /**
     * Status becomes null when absent, matching the optional field on encode.
     */
    fun GDIInReachMessaging.MailboxCheckStatusNotification.toModel(): MessageServiceModel.MailboxCheckStatusNotification {
        return MessageServiceModel.MailboxCheckStatusNotification(
            status = if (hasStatus()) status.toModelMailboxCheckStatus() else null,
        )
    }

    /**
     * The message UUID is required, and a missing one throws NullPointerException through !!.
     * Every other field is optional or defaults to an empty collection.
     */
    fun GDIInReachMessaging.MessageStatusNotification.toModel(): MessageServiceModel.MessageStatusNotification {
        return MessageServiceModel.MessageStatusNotification(
            uuid = (if (hasUuid()) uuid.toJavaUuid() else null)!!,
            status = if (hasStatus()) {
                // Uses the same bit-mask decoding as special addresses, but over MessageStatus
                // constants. Statuses numbered 2 and 8, sent as 10, both come back, while a
                // constant numbered 4 does not. Constants the adapter maps to null are dropped.
                status
                    .let { value ->
                        GDIInReachMessaging.MessageStatus
                            .values()
                            .filter {
                                (it.number and value) != 0
                            }
                    }
                    .map { with(messagingAdapter) { it.fromProtoMessageStatus() } }
                    .filterNotNull()
                    .toSet()
            } else {
                // An absent mask and a mask of 0 both decode to an empty status set.
                setOf()
            },
            gpsFix = if (hasGpsFix()) with(gdiDataTypesModelAdapter) { gpsFix.toDomainGpsFixType() } else null,
            location = if (hasLocation()) with(gdiDataTypesModelAdapter) { location.fromProtoPoint() } else null,
            altitudeMeters = if (hasAltitude()) altitude else null,
            courseDegreesNorth = if (hasCourse()) course else null,
            speedMps = if (hasSpeed()) speed else null,
            modifiedTime = if (hasModifiedTime()) toDate(modifiedTime.toUInt(), TimeUnit.SECONDS, Epoch.UNIX) else null,
            resolvedAddressCodes = resolvedAddressCodesList.map { it.toAddressCodeModel() },
        )
    }

    /**
     * The message is mandatory. A notification without mesg throws NullPointerException through
     * !!.
     */
    fun GDIInReachMessaging.MessageReceivedNotification.toModel(): MessageServiceModel.MessageReceivedNotification {
        return MessageServiceModel.MessageReceivedNotification(
            message = (if (hasMesg()) with(messagingAdapter) { mesg.fromProtoMessage() } else null)!!,
        )
    }

    /**
     * The session is mandatory. A notification without it throws NullPointerException through !!.
     */
    fun GDIInReachMessaging.EmergencyMessagingStatusNotification.toModel(): MessageServiceModel.EmergencyMessagingStatusNotification {
        return MessageServiceModel.EmergencyMessagingStatusNotification(
            session = (if (hasSession()) session.toModel() else null)!!,
        )
    }

    /**
     * Inverse of ActivationStatus.toProto, with no fallback, pairing ACTIVE_BYPASSED back to
     * ACTIVE_BYPASS.
     */
    fun GDIInReachMessaging.ActivationStatus.toModel(): ActivationStatus {
        return when (this) {
            GDIInReachMessaging.ActivationStatus.INACTIVE -> ActivationStatus.INACTIVE
            GDIInReachMessaging.ActivationStatus.ACTIVE -> ActivationStatus.ACTIVE
            GDIInReachMessaging.ActivationStatus.ACTIVE_BYPASSED -> ActivationStatus.ACTIVE_BYPASS
            GDIInReachMessaging.ActivationStatus.SUSPENDED -> ActivationStatus.SUSPENDED
        }
    }

    /**
     * Each field is null when absent, so the two stay independent, as on encode.
     */
    fun GDIInReachMessaging.ActivationStatusNotification.toModel(): MessageServiceModel.ActivationStatusNotification {
        return MessageServiceModel.ActivationStatusNotification(
            activationStatus = if (hasActivationStatus()) activationStatus.toModel() else null,
            customerUuid = if (hasCustomerUuid()) customerUuid.toJavaUuid() else null,
        )
    }

    /**
     * Tries the has-checks from top to bottom and decodes the first field found. Returns null when
     * none is set, so callers must handle a service message that carries nothing this mapper
     * knows. The decoders for required fields can throw, and nothing here catches that.
     */
    fun GDIInReachMessaging.InReachMessagingService.toModel(): MessageServiceModel? =
        when {
            // In each pair the request is checked before its response. If more than one field were
            // set, the earliest in this list would win.
            hasStartMessageSyncRequest() -> startMessageSyncRequest.toModel()
            hasStartMessageSyncResponse() -> startMessageSyncResponse.toModel()

            hasCapabilitiesRequest() -> capabilitiesRequest.toModel()
            hasCapabilitiesResponse() -> capabilitiesResponse.toModel()

            hasMessagingStatusRequest() -> messagingStatusRequest.toModel()
            hasMessagingStatusResponse() -> messagingStatusResponse.toModel()

            hasMailboxCheckRequest() -> mailboxCheckRequest.toModel()
            hasMailboxCheckResponse() -> mailboxCheckResponse.toModel()

            hasMessageSizeRequest() -> messageSizeRequest.toModel()
            hasMessageSizeResponse() -> messageSizeResponse.toModel()

            hasSendMessageRequest() -> sendMessageRequest.toModel()
            hasSendMessageResponse() -> sendMessageResponse.toModel()

            hasDeleteMessageRequest() -> deleteMessageRequest.toModel()
            hasDeleteMessageResponse() -> deleteMessageResponse.toModel()

            hasSendEmergencyMessageRequest() -> sendEmergencyMessageRequest.toModel()
            hasSendEmergencyMessageResponse() -> sendEmergencyMessageResponse.toModel()

            hasCancelEmergencyMessagingRequest() -> cancelEmergencyMessagingRequest.toModel()
            hasCancelEmergencyMessagingResponse() -> cancelEmergencyMessagingResponse.toModel()

            hasMessagingSubscribeRequest() -> messagingSubscribeRequest.toModel()
            hasMessagingSubscribeResponse() -> messagingSubscribeResponse.toModel()

            hasMailboxCheckStatusNotification() -> mailboxCheckStatusNotification.toModel()
            hasMessageStatusNotification() -> messageStatusNotification.toModel()
            hasMessageReceivedNotification() -> messageReceivedNotification.toModel()
            hasEmergencyMessagingStatusNotification() -> emergencyMessagingStatusNotification.toModel()
            // Notifications are checked last, after every request and response pair.
            hasActivationStatusNotification() -> activationStatusNotification.toModel()
            else -> null
        }

    /**
     * Entry point for inbound data: takes the messaging service out of a Smart message and decodes
     * it, giving null when no field listed in toModel is set.
     */
    fun GDISmartProto.Smart.toModelMessagingService(): MessageServiceModel? = inReachMessagingService?.toModel()
}
