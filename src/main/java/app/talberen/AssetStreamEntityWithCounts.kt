/*
 * Pairs an embedded stream row with its event and summary counts; totalCount is their sum, so 3
 * events and 2 summaries give 5.
 */
package app.talberen

import androidx.room.Embedded

data class AssetStreamEntityWithCounts(
    @Embedded
    val stream: AssetStreamEntity,
    val trackingEventCount: Int,
    val summaryCount: Int,
) {
    val totalCount: Int
        get() = trackingEventCount + summaryCount

    companion object
}
