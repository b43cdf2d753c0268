/*
 * Registers, wraps and reads back the navigation sync service, with
 * GDINavigationSyncProto.navigationSyncService as the extension on Smart.
 */
package status

import com.garmin.proto.generated.GDINavigationSyncProto
import com.garmin.proto.generated.GDISmartProto.Smart
import com.google.protobuf.ExtensionRegistryLite

/**
 * The navigation sync service in the Smart envelope (extension 12).
 */
object NavigationSmartCodec {
    fun registerExtensions(registry: ExtensionRegistryLite) = GDINavigationSyncProto.registerAllExtensions(registry)

    /**
     * The service type here is the plain Service class. The builder is built within this call, so
     * later edits to it are not included.
     */
    fun createSmart(service: GDINavigationSyncProto.Service.Builder): Smart =
        Smart.newBuilder().setExtension(GDINavigationSyncProto.navigationSyncService, service.build()).build()

    /**
     * Null when the message carries no such service.
     */
    fun getService(smart: Smart): GDINavigationSyncProto.Service? =
        if (smart.hasExtension(GDINavigationSyncProto.navigationSyncService)) smart.getExtension(GDINavigationSyncProto.navigationSyncService) else null

    /**
     * Gives the same result as getService, null included.
     */
    fun fromSmart(smart: Smart): GDINavigationSyncProto.Service? = getService(smart)
}
