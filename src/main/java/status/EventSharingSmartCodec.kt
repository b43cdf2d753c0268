/*
 * Registers, wraps and reads back the event sharing service, with
 * GDIEventSharingProto.eventSharingService as the extension on Smart.
 */
package status

import com.garmin.proto.generated.GDIEventSharingProto
import com.garmin.proto.generated.GDISmartProto.Smart
import com.google.protobuf.ExtensionRegistryLite

/**
 * The event sharing service in the Smart envelope (extension 15).
 */
object EventSharingSmartCodec {
    /**
     * Without this registration, a parsed Smart keeps the service as unknown fields and getService
     * returns null.
     */
    fun registerExtensions(registry: ExtensionRegistryLite) = GDIEventSharingProto.registerAllExtensions(registry)

    fun createSmart(service: GDIEventSharingProto.EventSharingService.Builder): Smart =
        Smart.newBuilder().setExtension(GDIEventSharingProto.eventSharingService, service.build()).build()

    /**
     * Null when the message carries no such service.
     */
    fun getService(smart: Smart): GDIEventSharingProto.EventSharingService? =
        if (smart.hasExtension(GDIEventSharingProto.eventSharingService)) smart.getExtension(GDIEventSharingProto.eventSharingService) else null

    /**
     * Gives the same result as getService, null included.
     */
    fun fromSmart(smart: Smart): GDIEventSharingProto.EventSharingService? = getService(smart)
}
