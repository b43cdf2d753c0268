/*
 * Carries per-part Boolean flags for items, one sealed subclass per item kind, in the same
 * parts-info shapes that SyncUpdates fills with SyncPartVersion.
 */
package app.sync.model

import com.garmin.sync.SyncLineType
import device.unit.UnitId
import java.util.UUID

sealed class SyncItemStates {

    data class CollectionItemStates(val items : List<SyncCollectionPartsInfo<UUID, Boolean>>) : SyncItemStates()

    /**
     * Collection lists are keyed by UnitId rather than UUID.
     */
    data class CollectionListItemStates(val items : List<SyncCollectionListPartsInfo<UnitId, Boolean>>) : SyncItemStates()

    data class ContactItemStates(val items : List<SyncContactPartsInfo<UUID, Boolean>>) : SyncItemStates()

    /**
     * Internal contacts carry bare UUIDs with no per-part flags.
     */
    data class InternalContactItemStates(val items : List<UUID>) : SyncItemStates()

    data class WaypointItemStates(val items : List<SyncWaypointPartsInfo<UUID, Boolean>>) : SyncItemStates()

    data class LineItemStates(val items : List<SyncLinePartsInfo<UUID, Boolean>>, val lineType : SyncLineType) : SyncItemStates()

}
