package status

import com.garmin.proto.generated.GDIInReachMessaging
import com.garmin.proto.generated.GDISmartProto.Smart
import com.google.protobuf.ExtensionRegistryLite

/**
 * The inReach messaging service in the Smart envelope (extension 7).
 */
object SmartEnvelopes {
    fun registerExtensions(registry: ExtensionRegistryLite) = GDIInReachMessaging.registerAllExtensions(registry)

    fun createSmart(service: GDIInReachMessaging.InReachMessagingService.Builder): Smart =
        Smart.newBuilder().setExtension(GDIInReachMessaging.inreachMessagingService, service.build()).build()

    /**
     * Null when the message carries no such service.
     */
    fun getService(smart: Smart): GDIInReachMessaging.InReachMessagingService? =
        if (smart.hasExtension(GDIInReachMessaging.inreachMessagingService)) smart.getExtension(GDIInReachMessaging.inreachMessagingService) else null
}
