package status

import com.garmin.proto.generated.GDIInReachTracking
import com.garmin.proto.generated.GDISmartProto.Smart
import com.google.protobuf.ExtensionRegistryLite

/**
 * The inReach tracking service in the Smart envelope (extension 8).
 */
object SmartMessages {
    fun registerExtensions(registry: ExtensionRegistryLite) = GDIInReachTracking.registerAllExtensions(registry)

    fun createSmart(service: GDIInReachTracking.InReachTrackingService.Builder): Smart =
        Smart.newBuilder().setExtension(GDIInReachTracking.inreachTrackingService, service.build()).build()

    /**
     * Null when the message carries no such service.
     */
    fun getService(smart: Smart): GDIInReachTracking.InReachTrackingService? =
        if (smart.hasExtension(GDIInReachTracking.inreachTrackingService)) smart.getExtension(GDIInReachTracking.inreachTrackingService) else null
}
