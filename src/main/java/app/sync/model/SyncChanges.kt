/*
 * Wraps lists of library sync records in one sealed subclass per item kind, so an exhaustive when
 * over SyncChanges must handle every kind.
 */
package app.sync.model

import com.garmin.explore.sync.library.web.SyncCollection
import com.garmin.explore.sync.library.web.SyncCollectionList
import com.garmin.explore.sync.library.web.SyncInReachContact
import com.garmin.explore.sync.library.web.SyncLine
import com.garmin.explore.sync.library.web.SyncWaypoint
import com.garmin.sync.SyncLineType

sealed class SyncChanges {

    data class CollectionChanges(val changes : List<SyncCollection>) : SyncChanges()
    data class CollectionListChanges(val changes : List<SyncCollectionList>) : SyncChanges()
    data class ContactChanges(val changes : List<SyncInReachContact>) : SyncChanges()
    /**
     * Same element type as ContactChanges; only the subclass tells the two kinds apart.
     */
    data class InternalContactChanges(val changes : List<SyncInReachContact>) : SyncChanges()
    data class WaypointChanges(val changes : List<SyncWaypoint>) : SyncChanges()
    /**
     * The SyncLineType travels with the list because all line changes share this one subclass.
     */
    data class LineChanges(val changes : List<SyncLine>, val lineType : SyncLineType) : SyncChanges()
}
