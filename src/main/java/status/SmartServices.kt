package status

import com.garmin.proto.generated.GDIInReachContactSync
import com.garmin.proto.generated.GDIInReachMessaging
import com.garmin.proto.generated.GDISmartProto.Smart

/**
 * The inReach contact sync service of this message, or null when it carries none.
 */
fun extractService(smart: Smart): GDIInReachContactSync.InReachContactSyncService? = SmartCodec2.getService(smart)

/**
 * The inReach messaging service of this message, or null when it carries none.
 */
val Smart.inReachMessagingService: GDIInReachMessaging.InReachMessagingService?
    get() = SmartEnvelopes.getService(this)
