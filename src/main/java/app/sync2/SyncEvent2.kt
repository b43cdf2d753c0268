package app.sync2

import java.util.Date

/**
 * Every sync event exposes its edit date (its timestamp) and an integer transaction id.
 */
interface SyncEvent2 {
    val editDate: Date
    val transactionId: Int
}
