/*
 * Holds both edit dates from a digest comparison, either possibly null, and the chosen action.
 */
package com.garmin.explore.sync.websync

import java.util.Date

data class SyncDigestComparison(
    val theirEditDate: Date?,
    val ourEditDate: Date?,
    val action: Action,
) {
    enum class Action {
        IGNORE,
        REQUEST_THEIRS,
        BUMP_TRANSACTION_ID,
    }
}
