/*
 * Converts waypoints, collections, lines and their version stamps between the local library's
 * entity and database types and the device sync service's types, in both directions. A waypoint
 * travels as up to two independent parts, data and note, and each part has its own PartHistory
 * that becomes a VersionStamp on the way out and turns back into a PartHistory, stamped with the
 * caller's transaction id, on the way in. The coordinate-system and type mappings are exhaustive
 * `when`s, so a new enum value fails to compile until it is mapped here.
 */
package app.library.sync

import app.inreach.model.GeoPoint2
import app.library.entity.CollectionEntity
import app.library.entity.PartHistory
import app.library.entity.WaypointEntity
import com.garmin.explore.devicedefs.smart.CoordinateSystem
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Collection
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.ItemDataTypes
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Line
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.VersionStamp
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Waypoint
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDataRequestOp.WaypointId
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointPart
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.garmin.sync.SyncCoordinateSystem
import com.google.protobuf.ByteString
import geomath.GeoCoordinateSystem
import java.nio.ByteBuffer
import java.util.Date
import java.util.UUID

/**
 * History for a part that arrives with no version stamp: edit time at the epoch, not derived,
 * tagged with the given transaction.
 */
internal fun defaultHistory(tranId: Int) =
  PartHistory(Date(0L), tranId, false)

// Takes from other each part that is missing here.
fun WaypointEntity.mergeWith(other: WaypointEntity): WaypointEntity {
  // A data part equal to the default DataPart counts as absent (see hasData), so only a truly
  // empty side is filled.
  val withData =
    if (!hasData() && other.hasData()) {
      // The other entity's data part and its history are taken together so the stamp still matches
      // the data it describes.
      WaypointEntity(uuid, other.dataPart, other.dataPartHistory, notePartHistory, noteText)
    } else {
      this
    }
  // The note is merged after the data step, so one call can fill both parts, e.g. a data-only
  // entity merged with a note-only one yields both.
  return if (!withData.hasNote() && other.hasNote()) {
    WaypointEntity(uuid, withData.dataPart, withData.dataPartHistory, other.notePartHistory, other.noteText)
  } else {
    withData
  }
}

/**
 * The sync service has item types only for points, tracks, routes and courses; any other reference
 * type throws here.
 */
internal fun CollectionObjectReference.Type.toItemDataType() = when (this) {
  CollectionObjectReference.Type.POINT -> ItemDataTypes.POINT
  CollectionObjectReference.Type.TRACK -> ItemDataTypes.TRACK
  CollectionObjectReference.Type.ROUTE -> ItemDataTypes.ROUTE
  CollectionObjectReference.Type.COURSE -> ItemDataTypes.COURSE
  CollectionObjectReference.Type.ACTIVITY -> throw IllegalArgumentException("Unexpected CollectionObjectReference.Type.ACTIVITY")
  CollectionObjectReference.Type.CURRENT_RECORDING -> throw IllegalArgumentException("Unexpected CollectionObjectReference.Type.ACTIVITY")
  CollectionObjectReference.Type.NAVIGATION -> throw IllegalArgumentException("Unexpected CollectionObjectReference.Type.ACTIVITY")
}

/**
 * With no data part this sends only the uuid, so the device gets an empty data part.
 */
internal fun WaypointEntity.toSyncItem(defaultName: String) =
  if (!hasData()) {
    Waypoint(uuid, null, null)
  } else {
    val vStamp = dataPartHistory.toWaypointHistory()
    // A missing or blank stored name marks the stamp as derived, since the name sent is then one
    // supplied by the caller.
    val derived = dataPart.name.isNullOrBlank()
    val vStamp2 =
      if (derived) vStamp.copy(isDerived = true)
      else vStamp
    val latLng = toLatLng()
    // Both blank and null names give way to defaultName.
    val name = name.ifBlank { null } ?: defaultName
    val creationTime = creationDate
    // toUInt keeps the bit pattern, so a negative stored symbol such as -1 goes out as 4294967295.
    val symbol = dataPart.rawSymbol.toUInt()
    val coordinateSystem =
      when (coordinateSystem) {
        DbCoordinateSystem.WGS84 -> CoordinateSystem.WGS84
        DbCoordinateSystem.GCJ02 -> CoordinateSystem.GCJ02
      }

    val waypointDataPart = Waypoint.DataPart(
      vStamp2,
      latLng,
      name,
      creationTime,
      dataPart.elevationMeters?.toFloat(), symbol,
      coordinateSystem
    )
    Waypoint(
      uuid, waypointDataPart,
      null
    )
  }

/**
 * Exhaustive mapping; a new SyncCoordinateSystem value stops compilation here.
 */
internal val SyncCoordinateSystem.db
  get() = when (this) {
    SyncCoordinateSystem.WGS84 -> DbCoordinateSystem.WGS84
    SyncCoordinateSystem.GCJ02 -> DbCoordinateSystem.GCJ02
  }

/**
 * A collection with no metadata part, or with no version stamp, still yields an entity: empty name
 * and the default history.
 */
internal fun Collection.toWaypointTransfer(tranId: Int) =
  metadataPart
    ?.let { md ->
      CollectionEntity(
        uuid, md.name ?: "",
        md.versionStamp?.toHistory(tranId) ?: defaultHistory(tranId)
      )
    }
    ?: CollectionEntity(uuid, "", defaultHistory(tranId))

/**
 * Sends just the note part; without a note only the uuid goes out.
 */
internal fun WaypointEntity.toNotePart(): Waypoint {
  return if (!hasNote()) {
    Waypoint(uuid, null, null)
  } else {
    val vStamp = notePartHistory.toWaypointHistory()
    Waypoint(
      uuid, null,
      Waypoint.NotePart(vStamp, noteText)
    )
  }
}

/**
 * Returns null when the waypoint carries neither part, so callers must treat null as nothing to
 * store.
 */
internal fun Waypoint.toWaypointEntity(tranId: Int): WaypointEntity? {
  var dataPart: WaypointEntity.DataPart = WaypointEntity.DataPart()
  var dataPartHistory: PartHistory = PartHistory()
  var notePartHistory: PartHistory = PartHistory()
  var noteText: String? = null
  var hasDataPart = false
  var hasNotePart = false
  this.dataPart?.also { dPart ->
    val latLng = dPart.position ?: return null
    val coordinateSystem = when (dPart.coordinateSystem) {
      CoordinateSystem.WGS84 -> DbCoordinateSystem.WGS84
      CoordinateSystem.GCJ02 -> DbCoordinateSystem.GCJ02
      // A missing coordinate system is read as WGS84.
      null -> DbCoordinateSystem.WGS84
    }
    // A missing creation time becomes the time of this call.
    val creationDate = dPart.creationTime ?: Date()
    val elevationMeters = dPart.altitude?.toDouble()
    val name = dPart.name ?: ""
    // A missing symbol is stored as 0.
    val rawSymbol = dPart.symbol?.toInt() ?: 0
    dataPart = WaypointEntity.DataPart(
      creationDate, elevationMeters,
      latLng.latitude, latLng.longitude, coordinateSystem, name, rawSymbol
    )
    // The history takes this call's tranId rather than anything carried in the stamp.
    dataPartHistory = dPart.versionStamp?.toHistory(tranId) ?: defaultHistory(tranId)
    // noteText is in the main note, none here
    hasDataPart = true
  }
  notePart?.also { npart ->
    noteText = npart.text
    notePartHistory = npart.versionStamp?.toHistory(tranId) ?: defaultHistory(tranId)
    hasNotePart = true
  }
  // A part that did not arrive keeps its default value and history in the result, which mergeWith
  // can later fill from a stored entity.
  return if (hasDataPart || hasNotePart) {
    WaypointEntity(uuid, dataPart, dataPartHistory, notePartHistory, noteText)
  } else {
    null
  }
}

internal val SyncCoordinateSystem.proto
  get() = when (this) {
    SyncCoordinateSystem.WGS84 -> LibraryLineDataProto.CoordinateSystem.WGS84
    SyncCoordinateSystem.GCJ02 -> LibraryLineDataProto.CoordinateSystem.GCJ02
  }

internal fun DbCoordinateSystem.toGeoMath(): GeoCoordinateSystem {
  return when (this) {
    DbCoordinateSystem.WGS84 -> GeoCoordinateSystem.WGS84
    DbCoordinateSystem.GCJ02 -> GeoCoordinateSystem.GCJ02
  }
}

internal val LineType.sync
  get() = when (this) {
    LineType.TRACK -> ExploreLibrarySyncService.LineType.TRACK
    LineType.ROUTE -> ExploreLibrarySyncService.LineType.ROUTE
    LineType.COURSE -> ExploreLibrarySyncService.LineType.COURSE
    LineType.ACTIVITY -> ExploreLibrarySyncService.LineType.ACTIVITY
    LineType.CURRENT_RECORDING -> ExploreLibrarySyncService.LineType.CURRENT_RECORDING
    // The local NAVIGATION type is sent as the service's GOTO_COURSE.
    LineType.NAVIGATION -> ExploreLibrarySyncService.LineType.GOTO_COURSE
  }

internal fun LibraryLineDataProto.LineData.toLineSyncData(hist: PartHistory): Line.StatPart {
  // With no stats part in the proto every field, version stamp included, is null.
  return if (!hasStatsPart()) {
    Line.StatPart(
      null, null, null, null, null, null, null, null, null,
      null, null, null, null, null, null, null
    )
  } else {
    val vStamp = hist.toWaypointHistory()

    val statsPart = statsPart

    // The has-checks keep an unset field apart from one set to zero, since the getter alone
    // returns the default for unset fields.
    val distance = if (statsPart.hasDistance()) statsPart.distance else null
    val totalAscent = if (statsPart.hasTotalAscent()) statsPart.totalAscent else null
    val totalDescent = if (statsPart.hasTotalDescent()) statsPart.totalDescent else null
    val timerTime =
      if (statsPart.hasTimerTime()) statsPart.timerTime.toUInt() else null
    val elapsedTime =
      if (statsPart.hasElapsedTime()) statsPart.elapsedTime.toUInt() else null
    val movingTime =
      if (statsPart.hasMovingTime()) statsPart.movingTime.toUInt() else null
    val stoppedTime =
      if (statsPart.hasStoppedTime()) statsPart.stoppedTime.toUInt() else null
    val movingSpeed = if (statsPart.hasMovingSpeed()) statsPart.movingSpeed else null
    val maxSpeed = if (statsPart.hasMaxSpeed()) statsPart.maxSpeed else null
    val avgSpeed = if (statsPart.hasAvgSpeed()) statsPart.avgSpeed else null
    val maxElevation = if (statsPart.hasMaxElevation()) statsPart.maxElevation else null
    val minElevation = if (statsPart.hasMinElevation()) statsPart.minElevation else null
    val avgHeartRate =
      if (statsPart.hasAverageHeartRate()) statsPart.averageHeartRate.toUInt() else null
    val avgCadence = if (statsPart.hasAverageCadence()) statsPart.averageCadence.toUInt() else null
    val calories = if (statsPart.hasCalories()) statsPart.calories.toUInt() else null

    // The arguments are positional, so this order must follow the StatPart constructor: calories
    // comes before heart rate and cadence, and average speed is last.
    Line.StatPart(
      vStamp,
      distance, totalAscent, totalDescent,
      timerTime, elapsedTime, movingTime, stoppedTime,
      movingSpeed, maxSpeed, maxElevation, minElevation,
      calories, avgHeartRate, avgCadence, avgSpeed
    )
  }
}

internal val DbCoordinateSystem.sync
  get() = when (this) {
    DbCoordinateSystem.WGS84 -> SyncCoordinateSystem.WGS84
    DbCoordinateSystem.GCJ02 -> SyncCoordinateSystem.GCJ02
  }

internal fun WaypointEntity.toLatLng(): GeoPoint2 {
  val latitude = latitude
  val longitude = longitude
  // If either coordinate is missing, the fixed point (-180, -180) is returned rather than null.
  return if ((latitude != null) && (longitude != null)) {
    GeoPoint2(latitude, longitude)
  } else {
    GeoPoint2(-180.0, -180.0)
  }
}

/**
 * Equality with a freshly built default DataPart decides presence, so this relies on DataPart's
 * equals comparing fields.
 */
internal fun WaypointEntity.hasData() = dataPart != WaypointEntity.DataPart()
internal fun WaypointEntity.hasNote() = noteText != null
/**
 * Only DATA and NOTE are handled; any other WaypointPart throws.
 */
internal fun Waypoint.hasPart(part: WaypointPart): Boolean =
  when (part) {
    WaypointPart.DATA -> dataPart != null
    WaypointPart.NOTE -> notePart != null
    else -> throw IllegalArgumentException("Unexpected WaypointPart type")
  }

internal fun ItemDataTypes.matchesType(ent: CollectionObjectReference.Type) =
  ent == this.toObjectType()

/**
 * Inverse of toItemDataType for the four shared types; matchesType relies on it.
 */
internal fun ItemDataTypes.toObjectType() = when (this) {
  ItemDataTypes.POINT -> CollectionObjectReference.Type.POINT
  ItemDataTypes.TRACK -> CollectionObjectReference.Type.TRACK
  ItemDataTypes.ROUTE -> CollectionObjectReference.Type.ROUTE
  ItemDataTypes.COURSE -> CollectionObjectReference.Type.COURSE
}

/**
 * Builds a waypoint that carries only the requested part, leaving the other one null.
 */
fun WaypointEntity.toPart(part: WaypointPart, defaultName: String) =
  when (part) {
    WaypointPart.DATA -> toSyncItem(defaultName)
    WaypointPart.NOTE -> toNotePart()
    else -> throw IllegalArgumentException("Unexpected WaypointPart type")
  }

internal fun UUID.toPartKey(part: WaypointPart) = WaypointId(this, part)
/**
 * The transaction id is dropped here, so converting a stamp back with toHistory must supply one
 * again.
 */
internal fun PartHistory.toWaypointHistory() = VersionStamp(editDate, derived)
internal fun VersionStamp.toHistory(tranId: Int) = PartHistory(editTime, tranId, this.isDerived)
/**
 * Writes the 16 UUID bytes big-endian, most significant half first; rewind puts the buffer back at
 * position 0 so copyFrom reads all 16 bytes.
 */
internal fun UUID.toByteString() = ByteBuffer.allocate(16)
  .apply {
    putLong(mostSignificantBits)
    putLong(leastSignificantBits)
    rewind()
  }
  .let { ByteString.copyFrom(it) }
