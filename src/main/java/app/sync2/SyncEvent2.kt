package app.sync2

import java.util.Date

/**
 * Every sync event exposes a timestamp and an integer transaction id.
 */
interface SyncEvent2 {
    fun getTimestamp(): Date
    val transactionId: Int
}
