/*
 * Gives package-level shortcuts over the per-service codecs: each createSmart overload forwards to
 * the codec for its service type, and each reader forwards to that codec's getService. Kotlin
 * picks the overload from the argument's type, so in this file only the core service is passed as
 * a built message and every other service is passed as a builder.
 */
package smart

import com.garmin.proto.generated.GDICore
import com.garmin.proto.generated.GDIGenericItemTransferProto
import com.garmin.proto.generated.GDIInReachContactSync
import com.garmin.proto.generated.GDIInReachMessaging
import com.garmin.proto.generated.GDIInReachTracking
import com.garmin.proto.generated.GDISmartProto.Smart
import com.garmin.proto.generated.GDIWifiSetup
import status.SmartCodec
import status.SmartCodec2
import status.SmartEnvelopes
import status.SmartMessages
import status.WifiSetupSmartCodec

// Each service travels in the Smart envelope as one extension (see GDISmart.proto). These wrap a
// service into a new Smart message and read it back; reading gives null when it is absent.

fun createSmart(service: GDICore.CoreService): Smart = ExtensionRegistryHolder.createSmart(service)

/**
 * SmartCodec calls build on the builder inside this call, so edits made to the builder afterwards
 * do not reach the returned message.
 */
fun createSmart(service: GDIGenericItemTransferProto.GenericItemTransferService.Builder): Smart =
    SmartCodec.createSmart(service)

fun createSmart(service: GDIInReachTracking.InReachTrackingService.Builder): Smart = SmartMessages.createSmart(service)

fun createSmart(service: GDIInReachMessaging.InReachMessagingService.Builder): Smart = SmartEnvelopes.createSmart(service)

fun createSmart(service: GDIInReachContactSync.InReachContactSyncService.Builder): Smart = SmartCodec2.createSmart(service)

fun createSmart(service: GDIWifiSetup.WifiSetupService.Builder): Smart = WifiSetupSmartCodec.createSmart(service)

fun extractCoreService(smart: Smart): GDICore.CoreService? = ExtensionRegistryHolder.extractCoreService(smart)

/**
 * Written as an extension on Smart, so callers write smart.serviceFromSmart() to get the generic
 * item transfer service.
 */
fun Smart.serviceFromSmart(): GDIGenericItemTransferProto.GenericItemTransferService? = SmartCodec.getService(this)

fun Smart.inReachTrackingServiceOrNull(): GDIInReachTracking.InReachTrackingService? = SmartMessages.getService(this)

fun findWifiSetupService(smart: Smart): GDIWifiSetup.WifiSetupService? = WifiSetupSmartCodec.getService(smart)
