/*
 * Maps each TransactionKey to a fixed Long code, and codes back to keys through EnumNumConverter's
 * reverse lookup.
 */
package com.garmin.explore.database.common

import com.garmin.sync.TransactionKey

/** Number converter for [TransactionKey] */
class TransactionKeyConverter : EnumNumConverter<TransactionKey, Long>(TransactionKey.values(), {
    when (this) {
        TransactionKey.CURRENT -> 0L
        TransactionKey.WEB -> 1L
        TransactionKey.APP_FOR_WEB -> 2L
    }
})
