// Part of the stand-in device (StandInDevice.kt): its inReach messaging service: its status (messaging works, its
// subscription is active, no SOS: its emergency session is off) and the messages sent through it. A message sent to
// it is checked (an id, a recipient and a text or preset), kept and acknowledged; the device then reports it delivered
// (a message status notification naming it, with no status flag left: neither unsent nor cancelled).
package standin.device

import com.garmin.proto.generated.GDIInReachMessaging
import com.garmin.proto.generated.GDIInReachMessaging.Capabilities
import com.garmin.proto.generated.GDIInReachMessaging.SendMessageResponse
import com.garmin.proto.generated.GDISmartProto
import standin.device.StandInProtobuf.Answer

class StandInMessaging(private val protobuf: StandInProtobuf) {
    /** The messages sent through the device, in order. */
    val sent = mutableListOf<GDIInReachMessaging.Message>()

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
        // Its messaging works, its satellite subscription is active and no SOS was declared (the stand-in's own state).
        service.hasMessagingStatusRequest() -> Answer(smart {
            setMessagingStatusResponse(GDIInReachMessaging.MessagingStatusResponse.newBuilder()
                .setMessagingStatus(GDIInReachMessaging.MessagingStatusResponse.Status.OK)
                .setMailboxCheckStatus(GDIInReachMessaging.MailboxCheckStatus.NOT_CHECKING)
                .setActivationStatus(GDIInReachMessaging.ActivationStatus.ACTIVE)
                .setEmergencySession(GDIInReachMessaging.EmergencyMessagingSession.newBuilder()
                    .setStatus(GDIInReachMessaging.EmergencyMessagingSession.SessionStatus.OFF)))
        })
        service.hasSendMessageRequest() -> send(service.sendMessageRequest.message)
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

    private fun smart(fill: GDIInReachMessaging.InReachMessagingService.Builder.() -> GDIInReachMessaging.InReachMessagingService.Builder) =
        GDISmartProto.Smart.newBuilder().setExtension(
            GDIInReachMessaging.inreachMessagingService, GDIInReachMessaging.InReachMessagingService.newBuilder().fill().build(),
        ).build()
}
