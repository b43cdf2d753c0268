/*
 * Describes sync updates per item kind, pairing per-part SyncPartVersion values to apply with ids
 * to delete.
 */
package app.sync.model

import com.garmin.sync.SyncLineType
import device.unit.UnitId
import java.util.Date
import java.util.UUID

sealed class SyncUpdates {

    data class CollectionUpdates(
        val updates : List<SyncCollectionPartsInfo<UUID, SyncPartVersion>>,
        val deletes : List<UUID>
    ) : SyncUpdates()

    data class CollectionListUpdates(
        val updates : List<SyncCollectionListPartsInfo<UnitId, SyncPartVersion>>,
        val deletes : List<UnitId>
    ) : SyncUpdates()

    /**
     * readOnlyContacts is false whenever a caller omits it.
     */
    data class ContactUpdates(
        val updates : List<SyncContactPartsInfo<UUID, SyncPartVersion>>,
        val deletes : List<UUID>,
        val readOnlyContacts : Boolean = false
    ) : SyncUpdates()

    /**
     * Unlike the other kinds, this holds a UUID-to-Date map instead of part versions, has no
     * deletes list, and carries a transactionHash for the batch.
     */
    data class InternalContactUpdates(
        val updates : Map<UUID, Date>,
        val transactionHash : String
    ) : SyncUpdates()

    data class WaypointUpdates(
        val updates : List<SyncWaypointPartsInfo<UUID, SyncPartVersion>>,
        val deletes : List<UUID>
    ) : SyncUpdates()
    /**
     * One SyncLineType covers the whole batch, both updates and deletes.
     */
    data class LineUpdates(
        val updates : List<SyncLinePartsInfo<UUID, SyncPartVersion>>,
        val deletes : List<UUID>,
        val lineType : SyncLineType
    ) : SyncUpdates()

}
