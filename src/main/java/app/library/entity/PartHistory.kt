/*
 * Sync edit record, defaulting to epoch edit date, transaction 0, not derived.
 */
package app.library.entity

import app.sync2.SyncEvent2
import java.util.Date

data class PartHistory(
        override val editDate: Date = Date(0L),
        override val transactionId: Int = 0,
        val derived: Boolean = false
): SyncEvent2 {
    companion object
}
