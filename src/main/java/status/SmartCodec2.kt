/*
 * Registers, wraps and reads back the inReach contact sync service, with
 * GDIInReachContactSync.inreachContactSyncService as the extension on Smart.
 */
package status

import com.garmin.proto.generated.GDIInReachContactSync
import com.garmin.proto.generated.GDISmartProto.Smart
import com.google.protobuf.ExtensionRegistryLite

/**
 * The inReach contact sync service in the Smart envelope (extension 9).
 */
object SmartCodec2 {
    /**
     * Without this registration, a parsed Smart keeps the service as unknown fields, so getService
     * and both of its aliases return null.
     */
    fun registerExtensions(registry: ExtensionRegistryLite) = GDIInReachContactSync.registerAllExtensions(registry)

    fun createSmart(service: GDIInReachContactSync.InReachContactSyncService.Builder): Smart =
        Smart.newBuilder().setExtension(GDIInReachContactSync.inreachContactSyncService, service.build()).build()

    /**
     * Null when the message carries no such service.
     */
    fun getService(smart: Smart): GDIInReachContactSync.InReachContactSyncService? =
        if (smart.hasExtension(GDIInReachContactSync.inreachContactSyncService)) smart.getExtension(GDIInReachContactSync.inreachContactSyncService) else null

    /**
     * contactSyncService and contactSyncServiceOf both return getService's result unchanged.
     */
    fun contactSyncService(smart: Smart): GDIInReachContactSync.InReachContactSyncService? = getService(smart)

    fun contactSyncServiceOf(smart: Smart): GDIInReachContactSync.InReachContactSyncService? = getService(smart)
}
