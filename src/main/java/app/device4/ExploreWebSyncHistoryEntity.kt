/*
 * The key is customer plus time together, so each customer holds many distinct times but no
 * duplicates.
 */
package app.device4

import androidx.room.Entity

import java.util.Date
import java.util.UUID

@Entity(
    tableName = "explore_web_sync_history",
    primaryKeys = ["customerId", "lastSuccessfulSyncTime"]
)
data class ExploreWebSyncHistoryEntity(
    val customerId: UUID,
    val lastSuccessfulSyncTime: Date
)
