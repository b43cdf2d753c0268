/*
 * Sync event holding an edit date, a transaction id and a derived flag.
 */
package app.db.inreach

import app.sync2.SyncEvent2
import java.util.Date

data class PartHistory(
        override val editDate: Date,
        val derived: Boolean,
        override val transactionId: Int
) : SyncEvent2 {

    /**
     * Defaults to the epoch date, not derived, and transaction zero.
     */
    constructor() : this(Date(0), false, 0)

    val timestamp: Date get() = editDate

    companion object
}
