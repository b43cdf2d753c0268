/*
 * Converts in both directions between the database classes in this package and the app.asset
 * models. The mappers toward the models wrap ids in row-id types and turn Int fields into unsigned
 * types, and the mappers back unwrap them. A stored id of 0 stands for no row: it maps to a null
 * AssetStreamRowId, and a null maps back to 0, which lets Room's autoGenerate assign a fresh key
 * on insert. The two stream mappers that carry counts fill different count fields of
 * AssetStreamModel from the same embedded stream.
 */
package app.talberen

import app.asset.AssetStream
import app.asset.AssetStreamModel
import app.asset.AssetStreamRowId
import app.asset.AssetSummaryModel
import app.asset.LanviMexEvent
import app.asset.EventRowId
import app.asset.RealtimeLanviMexEvent
import app.inreach.model.AssetSessionId
import app.inreach.model.AssetStreamId

/**
 * The fix carries no id, so it defaults to 0 until stored; trackingIndex is widened from its
 * unsigned form to Int.
 */
fun RealtimeLanviMexEvent.toLocationFix() = AssetLocationFix(
    unitId,
    trackingIndex.toInt(),
    assetState,
    latitude,
    longitude,
    timestamp
)

/**
 * Unlike the stream mappers below, this wraps the row id as is, so an entity with id 0 gives
 * AssetStreamRowId(0) rather than null. Child rows go through toDbTrackingEvent and toDbSummary.
 */
fun AssetStreamBundle.toDbStreamBundle() =
    AssetStream(
        assetStreamRowId = AssetStreamRowId(assetStreamEntity.id),
        trackingEvents = trackingEvents.map { it.toDbTrackingEvent() },
        summaries = summaries.map { it.toDbSummary() },
        sessionId = AssetSessionId(assetStreamEntity.sessionIdString),
        trackingType = assetStreamEntity.trackingType,
        unitId = assetStreamEntity.unitId,
    )

/**
 * The counts are converted with toUInt; the model's dog and device counts are left at their
 * parameter defaults.
 */
fun AssetStreamEntityWithCounts.toDbStreamWithCounts() =
    AssetStreamModel(
        unitId = stream.unitId,
        streamId = AssetStreamId(stream.streamIdString),
        sessionId = AssetSessionId(stream.sessionIdString),
        trackingType = stream.trackingType,
        isCurrent = stream.isCurrent,
        expectedEntityCount = stream.expectedEntityCount.toUInt(),
        rowId = stream.id.assetStreamRowId(),
        trackingEventCount = trackingEventCount.toUInt(),
        summaryCount = summaryCount.toUInt(),
    )

/**
 * Mirrors toDbStreamWithCounts, but fills the dog and device counts instead of the event and
 * summary counts.
 */
fun AssetStreamEntityWithDogAndDeviceCount.toDbStreamWithDogAndDeviceCounts() =
    AssetStreamModel(
        unitId = stream.unitId,
        streamId = AssetStreamId(stream.streamIdString),
        sessionId = AssetSessionId(stream.sessionIdString),
        trackingType = stream.trackingType,
        isCurrent = stream.isCurrent,
        expectedEntityCount = stream.expectedEntityCount.toUInt(),
        rowId = stream.id.assetStreamRowId(),
        trackedDogsCount = dogCount.toUInt(),
        trackedDevicesCount = deviceCount.toUInt(),
    )

// Convert db entity to summary
fun app.talberen.AssetSummary.toDbSummary() = AssetSummaryModel(
    assetType = assetType,
    trackingIndex = trackingIndex.toUByte(),
    color = color.toUInt(),
    name = name,
    timestamp = timestamp,
    assetStreamRowId = assetId.assetStreamRowId()
)

// Convert db entity to event
fun app.talberen.TrackingEvent.toDbTrackingEvent() = LanviMexEvent(
    trackingIndex = trackingIndex.toUByte(),
    assetState = assetState,
    latitude = latitude,
    longitude = longitude,
    timestamp = timestamp,
    assetStreamRowId = assetId.assetStreamRowId(),
    rowId = EventRowId(id),
)

// Convert db entity to event
fun AssetLocationFix.toDbLocationFix() = RealtimeLanviMexEvent(
    unitId,
    trackingIndex.toUByte(),
    assetState,
    latitude,
    longitude,
    timestamp,
    rowId = EventRowId(id)
)

// A zero id means there is no row id.
private fun Long.assetStreamRowId(): AssetStreamRowId? =
    if (this == 0L) null else AssetStreamRowId(this)

/**
 * Inverse of assetStreamRowId: null becomes 0, so 0 maps to null and back to 0.
 */
private fun AssetStreamRowId?.longValueOrZero(): Long =
    this?.longValue ?: 0L

/**
 * With no row id the entity gets id 0, so inserting it makes Room generate a new key. An
 * expectedEntityCount above Int.MAX_VALUE turns negative on toInt.
 */
fun AssetStreamModel.toAssetStreamEntity() =
    AssetStreamEntity(
        unitId = unitId,
        streamIdString = streamId.stringValue,
        sessionIdString = sessionId.stringValue,
        trackingType = trackingType,
        isCurrent = isCurrent,
        expectedEntityCount = expectedEntityCount.toInt(),
        id = rowId.longValueOrZero(),
    )

/**
 * color.toInt keeps the bits, so 4294967295u is stored as -1, and toDbSummary turns it back into
 * 4294967295u.
 */
fun AssetSummaryModel.toSummary() = app.talberen.AssetSummary(
    assetType = assetType,
    trackingIndex = trackingIndex.toInt(),
    color = color.toInt(),
    name = name,
    timestamp = timestamp,
    assetId = assetStreamRowId.longValueOrZero(),
)

/**
 * trackingIndex is widened from UByte into 0..255; toDbTrackingEvent's toUByte keeps only the low
 * 8 bits, so a stored 300 comes back as 44.
 */
fun LanviMexEvent.toTrackingEvent() = app.talberen.TrackingEvent(
    trackingIndex = trackingIndex.toInt(),
    assetState = assetState,
    latitude = latitude,
    longitude = longitude,
    timestamp = timestamp,
    assetId = assetStreamRowId.longValueOrZero(),
)
