package app.core.sync.engine.digest

import app.library.entity.ActiveCollectionEntity
import app.library.entity.CollectionEntity
import app.library.entity.CollectionListEntity
import app.library.entity.CollectionWithTags
import app.library.entity.LineEntity
import app.library.entity.PartHistory
import app.library.entity.WaypointEntity
import app.sync.model.DefaultDates
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.sync.SyncCoordinateSystem
import com.garmin.sync.parts.SyncCollectionPart
import sync.model.Annotation2
import sync.model.CollectionState
import sync.model.SyncRecord
import java.util.Date
import java.util.UUID

/*
 * The library's local entities as the parts of the web sync, and the received parts written back
 * into the entities. Each part carries the edit date and derived flag of its part history.
 */

/**
 * A part whose local version is newer than the web's: its transaction id is raised to the current
 * one, so that the next upload sends it.
 */
sealed class BumpPart {
    abstract val uuid: UUID

    data class WaypointData(override val uuid: UUID) : BumpPart()
    data class WaypointNote(override val uuid: UUID) : BumpPart()
    data class CollectionMetadata(override val uuid: UUID) : BumpPart()
    data class LinePoints(override val uuid: UUID) : BumpPart()
    data class LineSummary(override val uuid: UUID) : BumpPart()
    data class TalbeRen(override val uuid: UUID) : BumpPart()
    data class LineDisplay(override val uuid: UUID) : BumpPart()
    data class LineSport(override val uuid: UUID) : BumpPart()
    data class LineLanviMex(override val uuid: UUID) : BumpPart()
}

/** The edit date that a unit's collection list entries share in the digest. */
fun digestBaseDate(): Date = DefaultDates.defaultDate

fun DbCoordinateSystem.toSyncCoordinateSystem(): SyncCoordinateSystem = when (this) {
    DbCoordinateSystem.WGS84 -> SyncCoordinateSystem.WGS84
    DbCoordinateSystem.GCJ02 -> SyncCoordinateSystem.GCJ02
}

fun SyncCoordinateSystem.toDbCoordinateSystem(): DbCoordinateSystem = when (this) {
    SyncCoordinateSystem.WGS84 -> DbCoordinateSystem.WGS84
    SyncCoordinateSystem.GCJ02 -> DbCoordinateSystem.GCJ02
}

// Waypoints

fun WaypointEntity.toSyncDataPart() = Annotation2.LocationAnnotation(
    dataPartHistory.derived,
    dataPartHistory.editDate,
    dataPart.latitude,
    dataPart.longitude,
    dataPart.coordinateSystem.toSyncCoordinateSystem(),
    dataPart.creationDate,
    dataPart.elevationMeters,
    dataPart.name,
    dataPart.rawSymbol
)

fun WaypointEntity.toSyncNotePart() =
    Annotation2.TextAnnotation(notePartHistory.derived, notePartHistory.editDate, noteText)

fun WaypointEntity.withSyncedData(
    editDate: Date,
    derived: Boolean,
    transactionId: Int,
    dataPart: WaypointEntity.DataPart
): WaypointEntity = copy(dataPart = dataPart, dataPartHistory = PartHistory(editDate, transactionId, derived))

fun WaypointEntity.withSyncedNote(editDate: Date, derived: Boolean, transactionId: Int, note: String?): WaypointEntity =
    copy(noteText = note, notePartHistory = PartHistory(editDate, transactionId, derived))

// Collections

fun CollectionEntity.toSyncMetadataPart() =
    SyncCollectionPart.NamedItem(metadataPart.derived, metadataPart.editDate, name)

/**
 * The collection's objects; the part's edit date is the latest of its objects'. Current
 * recordings and navigations are no collection objects and are left out.
 */
fun CollectionWithTags.toSyncItemsPart() = SyncCollectionPart.Items(
    false,
    tags.maxOfOrNull { it.info.part.editDate } ?: Date(0L),
    tags.mapNotNull { tag ->
        tag.info.objectType.toItemType()?.let {
            SyncCollectionPart.Items.ItemRecord(tag.info.part.editDate, tag.taggedItem, it, !tag.info.isRemovedFromCollection)
        }
    }
)

fun CollectionObjectReference.Type.toItemType(): SyncCollectionPart.Items.Type? = when (this) {
    CollectionObjectReference.Type.POINT -> SyncCollectionPart.Items.Type.WAYPOINT
    CollectionObjectReference.Type.ROUTE -> SyncCollectionPart.Items.Type.ROUTE
    CollectionObjectReference.Type.TRACK -> SyncCollectionPart.Items.Type.TRACK
    CollectionObjectReference.Type.ACTIVITY -> SyncCollectionPart.Items.Type.ACTIVITY
    CollectionObjectReference.Type.COURSE -> SyncCollectionPart.Items.Type.COURSE
    CollectionObjectReference.Type.CURRENT_RECORDING,
    CollectionObjectReference.Type.NAVIGATION -> null
}

/** The local reference of a received collection item. */
fun SyncCollectionPart.Items.ItemRecord.itemReference() = CollectionObjectReference(
    when (type) {
        SyncCollectionPart.Items.Type.WAYPOINT -> CollectionObjectReference.Type.POINT
        SyncCollectionPart.Items.Type.ROUTE -> CollectionObjectReference.Type.ROUTE
        SyncCollectionPart.Items.Type.TRACK -> CollectionObjectReference.Type.TRACK
        SyncCollectionPart.Items.Type.ACTIVITY -> CollectionObjectReference.Type.ACTIVITY
        SyncCollectionPart.Items.Type.COURSE -> CollectionObjectReference.Type.COURSE
    },
    uuid
)

// Collection lists

/** A unit's collection list entries; the part's edit date is the latest of its entries'. */
fun List<CollectionListEntity>.toSyncListItemsPart() = CollectionState.CollectionSnapshot(
    false,
    maxOfOrNull { it.metadataPart.editDate } ?: Date(0L),
    map { CollectionState.CollectionSnapshot.CollectionItem(it.collection, it.metadataPart.editDate, !it.isRemoved) }
)

fun ActiveCollectionEntity.toSyncActivePart() =
    CollectionState.ActiveCollection(partHistory.derived, partHistory.editDate, collection)

// Lines

fun LineEntity.toSyncSummaryPart() =
    SyncRecord.Summary(summaryPartHistory.derived, summaryPartHistory.editDate, name, creationDate)

fun LineEntity.toSyncDisplayPart() =
    SyncRecord.Display2(displayPartHistory.derived, displayPartHistory.editDate, colorIndex)

fun LineEntity.toSyncSportPart() =
    SyncRecord.Sport(sportPartHistory.derived, sportPartHistory.editDate, sport, subSport)

fun LineEntity.toSyncAssetTrackingPart() =
    SyncRecord.LanviMex(lanviMexPartHistory.derived, lanviMexPartHistory.editDate, assetType, lanviMexType)
