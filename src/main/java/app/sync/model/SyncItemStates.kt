package app.sync.model

import com.garmin.sync.SyncLineType
import device.unit.UnitId
import java.util.UUID

/**
 * Mirrors SyncUpdates, but each part holds a Boolean instead of a version.
 */
sealed class SyncItemStates {

    data class Collection(val items : List<SyncCollectionPartsInfo<UUID, Boolean>>) : SyncItemStates()

    data class CollectionList(val items : List<SyncCollectionListPartsInfo<UnitId, Boolean>>) : SyncItemStates()

    data class Contact(val items : List<SyncContactPartsInfo<UUID, Boolean>>) : SyncItemStates()

    /**
     * Ids only, since internal contacts have no per-part state here.
     */
    data class InternalContact(val items : List<UUID>) : SyncItemStates()

    data class Waypoint(val items : List<SyncWaypointPartsInfo<UUID, Boolean>>) : SyncItemStates()

    data class Line(val items : List<SyncLinePartsInfo<UUID, Boolean>>, val lineType : SyncLineType) : SyncItemStates()

}
