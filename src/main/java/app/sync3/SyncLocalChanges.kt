/*
 * Groups the local records gathered for syncing, one subclass per kind of data; because the class
 * is sealed, a when over it can cover every case.
 */
package app.sync3

import app.library.entity.CollectionEntity
import app.library.entity.DeleteEntity
import app.library.entity.LineEntity
import app.library.entity.UnitIdDate
import app.library.entity.WaypointEntity
import app.db.inreach.InReachContactEntity
import app.db.inreach.DeleteEntity as InReachDeleteEntity
import com.garmin.sync.SyncLineType
import java.util.UUID

sealed class SyncLocalChanges {

    /**
     * Pairs library deletions and collection metadata with a set of UUIDs, where duplicate ids
     * collapse.
     */
    class LocalDeletesMetadataAndIds(
        val localDeletes: List<DeleteEntity>,
        val localMetadata: List<CollectionEntity>,
        val localObject: Set<UUID>
    ) : SyncLocalChanges()

    /**
     * Uses the inReach DeleteEntity, a different type from the library DeleteEntity in the other
     * subclasses.
     */
    class LocalDeletesAndContacts(
        val localDeletes: List<InReachDeleteEntity>,
        val localContacts: List<InReachContactEntity>
    ) : SyncLocalChanges()

    class LocalCollectionDates(
        val activeCollectionUnitIdDates: List<UnitIdDate>,
        val collectionListUnitIdDates: List<UnitIdDate>
    ) : SyncLocalChanges()

    class LocalDeletesAndPoints(
        val localDeletes: List<DeleteEntity>,
        val localPoints: List<WaypointEntity>
    ) : SyncLocalChanges()

    /**
     * Also records which SyncLineType the lines belong to.
     */
    class LocalDeletesAndLines(
        val localDeletes: List<DeleteEntity>,
        val localLines: List<LineEntity>,
        val lineType: SyncLineType
    ) : SyncLocalChanges()

}
