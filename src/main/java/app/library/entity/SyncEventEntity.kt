/*
 * Records one sync run: entity, action, outcome, count, client, server and time.
 */
package app.library.entity

import java.util.Date
import java.util.UUID

data class SyncEventEntity(
    val uuid: UUID,
    val syncEntityName: String,
    val syncAction: String,
    val syncActionSucceeded: Boolean,
    val countOfEntitiesSynced: Int,
    val syncClient: String,
    val syncServer: String,
    val timeStamp: Date
) {

    /**
     * Empty companion, available as a target for extensions.
     */
    companion object
}
