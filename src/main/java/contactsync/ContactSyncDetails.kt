package contactsync

import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo
import java.util.Date

/**
 * Convenience object for holding data regarding requested sync details
 */
public data class ContactSyncDetails(
    val syncType: SyncRequestInfo.SyncType,
    val lastModificationDate: Date? = null,
    val endingTransactionId: UInt? = null,
)
