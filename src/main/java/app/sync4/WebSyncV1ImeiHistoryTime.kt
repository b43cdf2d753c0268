package app.sync4

import java.util.Date

/**
 * Time data for one synced component of an IMEI, as kept by ImeiHistoryStore.
 */
data class WebSyncV1ImeiHistoryTime(
    /** When the payload was last modified, if known. */
    val modifiedTime: Date?,

    /** When the update was received by the client. */
    val receivedTime: Date
)
