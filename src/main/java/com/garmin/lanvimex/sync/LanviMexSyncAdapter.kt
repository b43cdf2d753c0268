/*
 * Keeps per-unit asset tracking streams in step with a device's line sync, and later turns them
 * into saved hunt lines. processActiveLineDigest records one stream per digest id and returns
 * TRACKING_EVENT read requests, each starting at the stream's stored point count.
 * insertOrUpdateLines decodes the parallel arrays of returned lines into events and summaries and
 * replaces them in the tracking store. exportActivities reads the stored summaries and events,
 * appends the events to line files, upserts a hunt with one participant line per tracking index,
 * then deletes the stored streams. All state lives in the four injected stores; the adapter keeps
 * none of its own.
 */
package com.garmin.lanvimex.sync

import app.asset.AssetStreamKey
import app.asset.AssetStreamModel
import app.asset.AssetSummaryModel
import app.asset.LanviMexEvent
import app.asset.TrackingRepository
import com.garmin.explore.assets.Activity
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.library.datastore.LineFileModel
import device.unit.UnitId
import explore.summary.SummaryGenerator
import explore.summary.appendTrackingEvents
import explore.summary.createSourceFromName
import explore.summary.earliestEventDate
import kotlinx.coroutines.flow.first
import app.library.entity.HuntRepository
import app.library.entity.LineFileRepository
import app.inreach.model.AssetStreamId
import app.sync2.SyncLineReadRequest
import java.util.UUID

// Moves synced asset tracking data between the device line sync and the local tracking and hunt stores
class LanviMexSyncAdapter(
    private val lanviMexDao: TrackingRepository,
    private val stringFormatter: SummaryGenerator,
    private val huntCollectionDao: HuntRepository,
    private val lineFileModelDataStore: LineFileRepository
) {
    suspend fun exportActivities(unitId: UnitId) {
        // Only the first value the summaries flow emits is used, so this works on a snapshot and
        // does not follow later changes. Each element is one session's stream, handled fully
        // before the next.
        lanviMexDao.observeSummaries(unitId).first().map { lineSummaryWithTracking ->
            // look for existing UUID for each tracking index of this session
            // if not, create new UUID

            // check LineFileDataStore for a record for this uuid.
            // if not, create new LineFileModel
            // append the tracking events to LineFileModel

            // look for existing lineEntity for the UUID.
            // if not, add new lineEntity

            // DELETE ASSET TRACKING EVENTS FOR THIS LINE.

            val eventsByKey = lineSummaryWithTracking.trackingEvents.groupBy { trackingEvent ->
                trackingEvent.trackingIndex
            }
            // Despite its name, this groups the summaries, not the events, by tracking index.
            val trackingEventsByIndex =
                lineSummaryWithTracking.summaries.groupBy { summaryModel ->
                    summaryModel.trackingIndex
                }
            // Keeps the first summary for each index; any later summary with the same index is
            // ignored.
            val summaryByIndex = trackingEventsByIndex.mapNotNull { (trackingIndex, content) ->
                content.firstOrNull()?.let { trackingIndex to it }
            }.toMap()
            // the hunt name is only built when the hunt store asks for it
            val nameHandler: suspend () -> String = {
                val sourceInfo = SummaryGenerator.SummaryInfo.Hunt(earliestEventDate(eventsByKey))
                stringFormatter.summarizeInfo(sourceInfo)
            }
            val sessionId = lineSummaryWithTracking.sessionId.stringValue

            // Lines already saved for this session let a re-export reuse their UUIDs, so the same
            // tracking index keeps writing to the same line file and hunt line.
            val existingLines = huntCollectionDao.getHuntLinesBySession(sessionId)

            // An index without a summary is skipped, and an index without events gets an empty
            // event list.
            val entries = (eventsByKey.keys union summaryByIndex.keys).mapNotNull { trackingKey ->
                val existingUuid = existingLines.firstOrNull {
                    it.trackingIndex == trackingKey
                }?.lineUuid
                // The fresh UUID is used only when no saved line has this tracking index.
                val newUuid = UUID.randomUUID()
                // Example: events at indices 1 and 2 and summaries at 2 and 3 give keys 1, 2 and
                // 3; key 1 is dropped, key 2 gets its events and key 3 gets an empty list.
                ActivityExport(
                    uuid = existingUuid ?: newUuid,
                    summary = summaryByIndex[trackingKey] ?: return@mapNotNull null,
                    events = eventsByKey[trackingKey].orEmpty()
                )
            }

            // With no events at all, line files are left untouched, but the hunt and its lines are
            // still upserted below.
            if (eventsByKey.isNotEmpty()) {
                // Each UUID's file is built from the stored model, or from an empty LineFileModel
                // if none exists, with that entry's events appended; the lookup by UUID relies on
                // each entry having its own UUID.
                lineFileModelDataStore.transformLineFiles(entries.map { it.uuid }) { existing, uuid ->
                    val trackingEvents = entries.first { it.uuid == uuid }.events
                    (existing ?: LineFileModel()).appendTrackingEvents(trackingEvents)
                }
            }

            // nameHandler is passed without being called. Every participant line gets the
            // hunting-with-dogs sport and sub-sport, whatever its asset type.
            huntCollectionDao.upsertHunt(unitId, sessionId, nameHandler, entries.map {
                val assetType = it.summary.assetType
                val sourceName = it.summary.name
                // The display name comes from the summary's name and asset type for this unit.
                val source = createSourceFromName(
                    sourceName, assetType, unitId
                )
                HuntRepository.HuntParticipantLineInfo(
                    uuid = it.uuid,
                    trackingIndex = it.summary.trackingIndex,
                    name = stringFormatter.summarizeSource(source),
                    color = it.summary.color,
                    sport = Activity.HUNTING_WITH_DOGS.sport,
                    subSport = Activity.HUNTING_WITH_DOGS.subSport,
                    trackingType = lineSummaryWithTracking.trackingType,
                    assetType = it.summary.assetType
                )
            })

            // Removal comes last, after the line files and the hunt have been written.
            lanviMexDao.deleteStream(lineSummaryWithTracking.assetStreamRowId)
            // Only indices that had events are listed; an index with just a summary is not passed
            // here.
            val indices = eventsByKey.keys.map { key -> key.toInt() }
            lanviMexDao.deleteStreamsForIndices(
                unitId = unitId, trackingIndices = indices.toSet()
            )
        }
    }

    /**
     * Pairs a synced line with its point offset; the offset is carried into the batch count and
     * handed to replaceEntities.
     */
    data class LineWithPointOffset(
        val line: ExploreLibrarySyncService.Line, val pointOffset: UInt,
    )

    suspend fun insertOrUpdateLines(
        unitId: UnitId, lines: List<LineWithPointOffset>
    ): List<TrackingRepository.ReplaceResult> {
        /**
         * Lines without a track event part are dropped, so the result can hold fewer entries than
         * the input.
         */
        val lineWindow = lines.mapNotNull { (line, pointOffset) ->
            val trackEvent = line.trackEventPart ?: return@mapNotNull null
            val stream = AssetStreamKey(
                unitId = unitId, streamId = AssetStreamId(line.uuid)
            )

            // The point item holds parallel arrays: element i of each forms one event, and the
            // length comes from trackingIndices. A missing item yields no events.
            val trackingEvents = trackEvent.trackingPointItem?.run {
                List(trackingIndices!!.size) {
                    LanviMexEvent(
                        trackingIndex = trackingIndices!![it],
                        assetState = assetStates[it],
                        latitude = positions[it].latitude,
                        longitude = positions[it].longitude,
                        timestamp = timestamps[it]
                    )
                }
            } ?: emptyList()


            // Summaries are decoded from their parallel arrays the same way, with the length taken
            // from trackingIndices and an empty list when the item is missing.
            val summaries = trackEvent.trackingSummaryItem?.run {
                List(trackingIndices!!.size) {
                    // When the formatted source name is null, the raw asset name is used instead.
                    val name = stringFormatter.summarizeSource(
                        createSourceFromName(
                            summaryName = assetNames[it],
                            assetType = assetTypes[it],
                            unitId = unitId
                        )
                    ) ?: assetNames[it]

                    AssetSummaryModel(
                        assetType = assetTypes[it],
                        trackingIndex = trackingIndices!![it],
                        color = colors[it],
                        name = name,
                        timestamp = timestamps[it]
                    )
                }
            } ?: emptyList()


            LineBatch(
                stream = stream,
                events = trackingEvents,
                summaries = summaries,
                count = pointOffset
            )
        }
        /**
         * There is one replace call per batch, made in input order, and the results are returned
         * in that same order.
         */
        return lineWindow.map {
            lanviMexDao.replaceEntities(it.stream, it.events, it.summaries, it.count.toInt())
        }
    }

    suspend fun processActiveLineDigest(
        unitId: UnitId, digest: ExploreLibrarySyncService.ActiveLineDigest
    ): List<SyncLineReadRequest> {
        // An empty digest returns early, so no streams are inserted and no stored events are
        // deleted.
        if (digest.trackingEvents.isEmpty()) return emptyList()

        // Digest entries that share an id merge into one stream. Example: pointCounts 10 and 5
        // under one id give expectedEntityCount 15, the session id of the later entry, the type of
        // the first, and isCurrent if either entry is current.
        val streamModels = digest.trackingEvents
            .groupBy({ trackingEvent -> trackingEvent.id }) { trackingEvent ->
                trackingEvent
            }
            .mapNotNull { (id, events) ->
                if (events.any()) {
                    AssetStreamModel(
                        unitId = unitId,
                        streamId = id,
                        sessionId = events.last().trackingEventId,
                        trackingType = events.firstOrNull()?.eventType
                            ?: ExploreLibrarySyncService.TrackingEventType.TRACKING_TYPE_HUNT,
                        isCurrent = events.any { it.isCurrent },
                        expectedEntityCount = events.sumOf { it.pointCount })
                } else {
                    null
                }
            }

        // Streams are inserted before loading so that every digest id has a stored stream for the
        // lookup below.
        lanviMexDao.insertStreams(streamModels)

        // request the tracking events of every stream that is not current or whose point count differs
        val streams = lanviMexDao.loadStreams(unitId)
        // Requests are built per digest entry, not per stream, so entries that share an id each
        // yield their own request.
        val requests = digest.trackingEvents.mapNotNull { trackingEvent ->
            val stream =
                streams.firstOrNull { it.streamId == trackingEvent.id }
                    ?: error("streams for each event were just created")

            // Example: a current entry with pointCount 15 against a stored count of 15 needs
            // nothing; a stored count of 12, or a non-current entry, yields a request.
            val needsUpdate = !(trackingEvent.isCurrent && (stream.expectedEntityCount == trackingEvent.pointCount))

            if (needsUpdate) {
                // The stored expected count of the loaded stream becomes the request's point
                // offset.
                val lastEntitySentinel = stream.expectedEntityCount
                val request = SyncLineReadRequest(
                    uuid = trackingEvent.id.toUuid(),
                    parts = setOf(ExploreLibrarySyncService.LinePart.TRACKING_EVENT),
                    pointOffset = lastEntitySentinel
                )
                request
            } else {
                null
            }
        }

        // The ids in this digest are the streams to keep.
        val streamsToKeep = digest.trackingEvents.map { it.id }.toSet()

        // Stored events for this unit whose stream id is not in the digest are removed, after the
        // requests have been built.
        lanviMexDao.deleteEventsExcluding(unitId, streamsToKeep)
        return requests
    }

}
