package app.sync.model

import com.garmin.explore.sync.library.web.SyncCollection
import com.garmin.explore.sync.library.web.SyncCollectionList
import com.garmin.explore.sync.library.web.SyncInReachContact
import com.garmin.explore.sync.library.web.SyncLine
import com.garmin.explore.sync.library.web.SyncWaypoint
import com.garmin.sync.SyncLineType

sealed class SyncChanges {

    data class Collection(val changes : List<SyncCollection>) : SyncChanges()
    data class CollectionList(val changes : List<SyncCollectionList>) : SyncChanges()
    data class Contact(val changes : List<SyncInReachContact>) : SyncChanges()
    /**
     * Same element type as Contact, so only this case tells the two apart.
     */
    data class InternalContact(val changes : List<SyncInReachContact>) : SyncChanges()
    data class Waypoint(val changes : List<SyncWaypoint>) : SyncChanges()
    /**
     * lineType is required because every line kind shares the SyncLine element type.
     */
    data class Line(val changes : List<SyncLine>, val lineType : SyncLineType) : SyncChanges()
}
