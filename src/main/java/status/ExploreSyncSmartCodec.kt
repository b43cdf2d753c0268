package status

import com.garmin.proto.generated.GDIExploreSyncProto
import com.garmin.proto.generated.GDISmartProto.Smart
import com.google.protobuf.ExtensionRegistryLite

/**
 * The explore sync service in the Smart envelope (extension 11).
 */
object ExploreSyncSmartCodec {
    fun registerExtensions(registry: ExtensionRegistryLite) = GDIExploreSyncProto.registerAllExtensions(registry)

    fun createSmart(service: GDIExploreSyncProto.ExploreSyncService.Builder): Smart =
        Smart.newBuilder().setExtension(GDIExploreSyncProto.exploreSyncService, service.build()).build()

    /**
     * Null when the message carries no such service.
     */
    fun getService(smart: Smart): GDIExploreSyncProto.ExploreSyncService? =
        if (smart.hasExtension(GDIExploreSyncProto.exploreSyncService)) smart.getExtension(GDIExploreSyncProto.exploreSyncService) else null
}
