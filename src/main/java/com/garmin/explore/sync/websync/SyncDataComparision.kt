/*
 * Holds both compared edit dates, ours possibly null, and whether to update or ignore.
 */
package com.garmin.explore.sync.websync

import java.util.Date

data class SyncDataComparision(
    val theirEditDate: Date,
    val ourEditDate: Date?,
    val action: Action,
) {
    enum class Action {
        UPDATE,
        IGNORE,
    }
}
