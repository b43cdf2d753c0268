package status

import com.garmin.proto.generated.GDIGenericItemTransferProto
import com.garmin.proto.generated.GDISmartProto.Smart
import com.google.protobuf.ExtensionRegistryLite

/**
 * The generic item transfer service in the Smart envelope (extension 13).
 */
object SmartCodec {
    fun registerExtensions(registry: ExtensionRegistryLite) = GDIGenericItemTransferProto.registerAllExtensions(registry)

    fun createSmart(service: GDIGenericItemTransferProto.GenericItemTransferService.Builder): Smart =
        Smart.newBuilder().setExtension(GDIGenericItemTransferProto.genericItemTransferService, service.build()).build()

    /**
     * Null when the message carries no such service.
     */
    fun getService(smart: Smart): GDIGenericItemTransferProto.GenericItemTransferService? =
        if (smart.hasExtension(GDIGenericItemTransferProto.genericItemTransferService)) smart.getExtension(GDIGenericItemTransferProto.genericItemTransferService) else null
}
