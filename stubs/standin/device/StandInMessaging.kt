// Part of the stand-in device (StandInDevice.kt): its inReach messaging service: its capabilities, its status (messaging works, its
// subscription is active, and its emergency session: off until an SOS is declared) and the messages sent through it.
// A message sent to it is checked (an id, a recipient and a text or preset), kept and acknowledged; the device then
// reports it delivered (a message status notification naming it, with no status flag left: neither unsent nor cancelled).
// An emergency (SOS) request declares the emergency, starting a session (declared, under a new id), and may carry an
// SOS message; once a session runs, further SOS messages may be sent in it. Each is checked (not declared twice, none
// outside a session; an id, the emergency type and a text), kept with the session's id and acknowledged; a moment later
// (its satellite send) the device reports the session and the message delivered. A cancel naming the running session
// ends it (cancelled), which the device reports too.
package standin.device

import com.garmin.proto.generated.GDIDataTypes
import com.garmin.proto.generated.GDIInReachMessaging
import com.garmin.proto.generated.GDIInReachMessaging.Capabilities
import com.garmin.proto.generated.GDIInReachMessaging.EmergencyMessagingSession.SessionStatus
import com.garmin.proto.generated.GDIInReachMessaging.SendEmergencyMessageResponse
import com.garmin.proto.generated.GDIInReachMessaging.SendMessageResponse
import com.garmin.proto.generated.GDISmartProto
import java.util.UUID
import standin.device.StandInProtobuf.Answer

class StandInMessaging(private val protobuf: StandInProtobuf) {
    /** The messages sent through the device, in order. */
    val sent = mutableListOf<GDIInReachMessaging.Message>()

    /** Its emergency (SOS) session (read by tests; written on the device's thread). */
    @Volatile var emergency: GDIInReachMessaging.EmergencyMessagingSession =
        GDIInReachMessaging.EmergencyMessagingSession.newBuilder().setStatus(SessionStatus.OFF).build()
        private set

    fun serve(service: GDIInReachMessaging.InReachMessagingService): Answer? = when {
        // Its capabilities, whatever the app offers: tracking and weather; casual and emergency (SOS) messages, to phone
        // numbers, e-mail addresses and MapShare.
        service.hasCapabilitiesRequest() -> Answer(smart {
            setCapabilitiesResponse(GDIInReachMessaging.CapabilitiesResponse.newBuilder().setCapabilities(Capabilities.newBuilder()
                .setInreachCapabilities(Capabilities.InReachCapability.TRACKING.number or Capabilities.InReachCapability.WEATHER.number)
                .setMessagingCapabilities(Capabilities.MessagingCapability.CASUAL.number or Capabilities.MessagingCapability.EMERGENCY.number)
                .setAddressCapabilities(Capabilities.MessageAddressCapability.SMS.number or Capabilities.MessageAddressCapability.EMAIL.number)
                .setSpecialAddressCapabilities(GDIInReachMessaging.SpecialAddress.MAPSHARE.number)))
        })
        service.hasMessagingSubscribeRequest() -> Answer(smart {
            setMessagingSubscribeResponse(GDIInReachMessaging.MessagingSubscribeResponse.newBuilder()
                .setStatus(GDIInReachMessaging.MessagingSubscribeResponse.Status.OK))
        })
        // Its messaging works, its satellite subscription is active (the stand-in's own state); its emergency session.
        service.hasMessagingStatusRequest() -> Answer(smart {
            setMessagingStatusResponse(GDIInReachMessaging.MessagingStatusResponse.newBuilder()
                .setMessagingStatus(GDIInReachMessaging.MessagingStatusResponse.Status.OK)
                .setMailboxCheckStatus(GDIInReachMessaging.MailboxCheckStatus.NOT_CHECKING)
                .setActivationStatus(GDIInReachMessaging.ActivationStatus.ACTIVE)
                .setEmergencySession(emergency))
        })
        service.hasSendMessageRequest() -> send(service.sendMessageRequest.message)
        service.hasSendEmergencyMessageRequest() -> sendEmergency(service.sendEmergencyMessageRequest)
        service.hasCancelEmergencyMessagingRequest() -> cancelEmergency(service.cancelEmergencyMessagingRequest)
        else -> null
    }

    private fun send(message: GDIInReachMessaging.Message): Answer {
        val text = message.textMesg
        val status = when {
            !message.hasUuid() -> SendMessageResponse.Status.BAD_MESG_UUID
            synchronized(sent) { sent.any { it.uuid == message.uuid } } -> SendMessageResponse.Status.DUPE_MESG_UUID
            !message.hasTextMesg() -> SendMessageResponse.Status.BAD_MESG_TYPE
            text.addressesCount == 0 && text.specialAddresses == 0 -> SendMessageResponse.Status.NO_RECIPIENT
            text.text.isEmpty() && !message.hasPresetMesgId() -> SendMessageResponse.Status.NO_TEXT
            else -> SendMessageResponse.Status.OK
        }
        val response = smart { setSendMessageResponse(SendMessageResponse.newBuilder().setStatus(status)) }
        if (status != SendMessageResponse.Status.OK) return Answer(response)
        synchronized(sent) { sent += message }
        return Answer(response) {
            protobuf.notify(smart {
                setMessageStatusNotification(GDIInReachMessaging.MessageStatusNotification.newBuilder()
                    .setUuid(message.uuid).setStatus(0).setModifiedTime(StandInProtobuf.now()))
            })
        }
    }

    private fun sendEmergency(request: GDIInReachMessaging.SendEmergencyMessageRequest): Answer {
        val running = emergency.status in ACTIVE
        val text = request.textMesg
        val status = when {
            request.declare && running -> SendEmergencyMessageResponse.Status.ALREADY_IN_EMERGENCY
            !request.declare && !running -> SendEmergencyMessageResponse.Status.EMERGENCY_NOT_STARTED
            !request.hasTextMesg() && !request.declare -> SendEmergencyMessageResponse.Status.NO_TEXT
            !request.hasTextMesg() -> SendEmergencyMessageResponse.Status.OK
            !request.hasUuid() -> SendEmergencyMessageResponse.Status.BAD_MESG_UUID
            synchronized(sent) { sent.any { it.uuid == request.uuid } } -> SendEmergencyMessageResponse.Status.DUPE_MESG_UUID
            text.type != GDIInReachMessaging.TextMessageType.EMERGENCY -> SendEmergencyMessageResponse.Status.BAD_MESG_TYPE
            text.text.isEmpty() -> SendEmergencyMessageResponse.Status.NO_TEXT
            else -> SendEmergencyMessageResponse.Status.OK
        }
        val response = SendEmergencyMessageResponse.newBuilder().setStatus(status)
        if (request.hasUuid()) response.uuid = request.uuid
        if (status != SendEmergencyMessageResponse.Status.OK) return Answer(smart { setSendEmergencyMessageResponse(response) })
        if (request.declare) {
            emergency = GDIInReachMessaging.EmergencyMessagingSession.newBuilder()
                .setStatus(SessionStatus.DECLARED).setSessionUuid(StandInProtobuf.uuid(UUID.randomUUID())).build()
        }
        val session = emergency
        val message = request.takeIf { it.hasTextMesg() }?.let {
            GDIInReachMessaging.Message.newBuilder().setUuid(it.uuid).setReceived(false).setStatus(0)
                .setTextMesg(it.textMesg.toBuilder().setEmergencySessionUuid(session.sessionUuid)).build()
        }
        message?.let { synchronized(sent) { sent += it } }
        return Answer(smart { setSendEmergencyMessageResponse(response) }) {
            protobuf.later(SATELLITE_SEND_MILLIS) {
                if (request.declare) reportEmergency(session)
                message?.let { delivered(it.uuid) }
            }
        }
    }

    private fun cancelEmergency(request: GDIInReachMessaging.CancelEmergencyMessagingRequest): Answer {
        val session = emergency
        val matches = session.status in ACTIVE && request.sessionUuid == session.sessionUuid
        val response = GDIInReachMessaging.CancelEmergencyMessagingResponse.newBuilder().setStatus(
            if (matches) GDIInReachMessaging.CancelEmergencyMessagingResponse.Status.OK
            else GDIInReachMessaging.CancelEmergencyMessagingResponse.Status.SESSION_MISMATCH)
        if (!matches) return Answer(smart { setCancelEmergencyMessagingResponse(response) })
        val canceled = session.toBuilder().setStatus(SessionStatus.CANCELED).build()
        emergency = canceled
        return Answer(smart { setCancelEmergencyMessagingResponse(response) }) { reportEmergency(canceled) }
    }

    private fun reportEmergency(session: GDIInReachMessaging.EmergencyMessagingSession) = protobuf.notify(smart {
        setEmergencyMessagingStatusNotification(GDIInReachMessaging.EmergencyMessagingStatusNotification.newBuilder().setSession(session))
    })

    private fun delivered(uuid: GDIDataTypes.UUID) = protobuf.notify(smart {
        setMessageStatusNotification(GDIInReachMessaging.MessageStatusNotification.newBuilder()
            .setUuid(uuid).setStatus(0).setModifiedTime(StandInProtobuf.now()))
    })

    private fun smart(fill: GDIInReachMessaging.InReachMessagingService.Builder.() -> GDIInReachMessaging.InReachMessagingService.Builder) =
        GDISmartProto.Smart.newBuilder().setExtension(
            GDIInReachMessaging.inreachMessagingService, GDIInReachMessaging.InReachMessagingService.newBuilder().fill().build(),
        ).build()

    private companion object {
        /** The session states in which an emergency runs. */
        val ACTIVE = setOf(SessionStatus.DECLARED, SessionStatus.CONFIRMED, SessionStatus.ATTEMPTING_TO_CANCEL)

        /** How long its satellite send of an SOS takes, before it reports the session and the message. */
        const val SATELLITE_SEND_MILLIS = 1000L
    }
}
