package app.sync.model

import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.sync.library.web.SyncLine
import app.library.entity.CollectionUuids
import java.util.UUID
import com.garmin.sync.SyncComponent
import com.garmin.sync.SyncLineType
import com.garmin.sync.parts.SyncCollectionPart
import com.garmin.sync.parts.SyncCollectionPart.Items.Type

/**
 * Each item type maps to the reference type of the same kind and keeps the item's uuid. The when
 * has no else, so a new item type will not compile until it is mapped here.
 */
val SyncCollectionPart.Items.ItemRecord.objectReference: CollectionObjectReference
    get() = when (type) {
        Type.WAYPOINT -> CollectionObjectReference(CollectionObjectReference.Type.POINT, uuid)
        Type.ROUTE -> CollectionObjectReference(CollectionObjectReference.Type.ROUTE, uuid)
        Type.TRACK -> CollectionObjectReference(CollectionObjectReference.Type.TRACK, uuid)
        Type.ACTIVITY -> CollectionObjectReference(CollectionObjectReference.Type.ACTIVITY, uuid)
        Type.COURSE -> CollectionObjectReference(CollectionObjectReference.Type.COURSE, uuid)
    }

/**
 * Exhaustive with no else, so a new SyncLineType must be given a component here.
 */
val SyncLineType.lineComponent
    get() = when (this) {
        SyncLineType.ACTIVITY -> SyncComponent.ACTIVITY
        SyncLineType.ROUTE -> SyncComponent.ROUTE
        SyncLineType.TRACK -> SyncComponent.TRACK
        SyncLineType.COURSE -> SyncComponent.COURSE
    }

/**
 * Line states take their component from their line type. Every other state has one fixed
 * component.
 */
val SyncItemStates.partComponent: SyncComponent
    get() = when (this) {
        is SyncItemStates.WaypointItemStates -> SyncComponent.WAYPOINT
        is SyncItemStates.CollectionItemStates -> SyncComponent.COLLECTION
        is SyncItemStates.CollectionListItemStates -> SyncComponent.COLLECTION_LIST
        is SyncItemStates.LineItemStates -> lineType.lineComponent
        is SyncItemStates.ContactItemStates -> SyncComponent.CONTACT
        is SyncItemStates.InternalContactItemStates -> SyncComponent.INTERNAL_CONTACTS
    }

/**
 * Zero when the line has no points or no positions.
 */
val SyncLine.numPoints
    get() = points?.positions?.size ?: 0

/**
 * What a line weighs in an upload chunk: its number of points.
 */
fun SyncLine.tileCount(): Int = numPoints

/**
 * The library collection stays on the phone: the web sync leaves it out of digests, changes and
 * collection lists.
 */
fun isExcludedCollectionId(uuid: UUID): Boolean = uuid == CollectionUuids.libraryCollectionUuid

/**
 * An item of a collection list is a collection; the same collections are left out.
 */
fun isExcludedItemId(uuid: UUID): Boolean = isExcludedCollectionId(uuid)
