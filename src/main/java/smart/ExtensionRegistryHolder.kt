package smart

import com.garmin.proto.generated.GDIConnectIQHTTPProto
import com.garmin.proto.generated.GDICore
import com.garmin.proto.generated.GDICredentialsExtension
import com.garmin.proto.generated.GDIDataTransferExtension
import com.garmin.proto.generated.GDIDataTransferProto
import com.garmin.proto.generated.GDIEventSharingProto
import com.garmin.proto.generated.GDIExploreSyncProto
import com.garmin.proto.generated.GDIFileAccessExtension
import com.garmin.proto.generated.GDIFindMyWatch
import com.garmin.proto.generated.GDIGNCS
import com.garmin.proto.generated.GDIGenericItemTransferProto
import com.garmin.proto.generated.GDIInReachContactSync
import com.garmin.proto.generated.GDIInReachMessaging
import com.garmin.proto.generated.GDIInReachTracking
import com.garmin.proto.generated.GDIInReachWeather
import com.garmin.proto.generated.GDINavigationSyncProto
import com.garmin.proto.generated.GDISmartProto.Smart
import com.garmin.proto.generated.GDIWelnoNixProto
import com.garmin.proto.generated.GDIWifiSetup
import com.google.protobuf.ExtensionRegistryLite

/**
 * Fills the registry that incoming Smart messages are parsed with, and wraps the core service
 * (Smart extension 1) into a Smart message and reads it back.
 */
object ExtensionRegistryHolder {

    /**
     * Adds every extension of the device protocol: each service's place in Smart, and the
     * extensions of the capability, location and generic item messages. A Smart parsed without
     * them keeps its services as unknown fields, and every getService below returns null.
     */
    fun registerExtensions(registry: ExtensionRegistryLite) {
        GDICore.registerAllExtensions(registry)
        GDIDataTransferExtension.registerAllExtensions(registry)
        GDIDataTransferProto.registerAllExtensions(registry)
        GDIFileAccessExtension.registerAllExtensions(registry)
        GDICredentialsExtension.registerAllExtensions(registry)
        GDIConnectIQHTTPProto.registerAllExtensions(registry)
        GDIFindMyWatch.registerAllExtensions(registry)
        GDIInReachMessaging.registerAllExtensions(registry)
        GDIInReachTracking.registerAllExtensions(registry)
        GDIInReachContactSync.registerAllExtensions(registry)
        GDIInReachWeather.registerAllExtensions(registry)
        GDIExploreSyncProto.registerAllExtensions(registry)
        GDINavigationSyncProto.registerAllExtensions(registry)
        GDIGenericItemTransferProto.registerAllExtensions(registry)
        GDIWifiSetup.registerAllExtensions(registry)
        GDIEventSharingProto.registerAllExtensions(registry)
        GDIWelnoNixProto.registerAllExtensions(registry)
        GDIGNCS.registerAllExtensions(registry)
    }

    fun register(registry: ExtensionRegistryLite) = registerExtensions(registry)

    fun registerAllExtensions(registry: ExtensionRegistryLite) = registerExtensions(registry)

    fun createSmart(service: GDICore.CoreService): Smart =
        Smart.newBuilder().setExtension(GDICore.coreService, service).build()

    fun createSmart(service: GDICore.CoreService.Builder): Smart = createSmart(service.build())

    /**
     * Null when the message carries no core service.
     */
    fun extractCoreService(smart: Smart): GDICore.CoreService? =
        if (smart.hasExtension(GDICore.coreService)) smart.getExtension(GDICore.coreService) else null

    fun extractService(smart: Smart): GDICore.CoreService? = extractCoreService(smart)

    fun coreServiceOf(smart: Smart): GDICore.CoreService? = extractCoreService(smart)

    fun getService(smart: Smart): GDICore.CoreService? = extractCoreService(smart)
}
