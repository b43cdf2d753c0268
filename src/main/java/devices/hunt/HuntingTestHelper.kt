/*
 * Seeds a repository with a simulated hunt for one fixed unit, then feeds it moving positions for
 * one handheld and two dogs. startTestingHuntLines first clears the unit's events and writes one
 * hunt stream with a starting event and a summary per asset. It then runs 200 batches: each batch
 * streams 240 realtime events one at a time with pauses, then rewrites the stream and its entities
 * with that whole batch. Positions carry from one batch to the next through the last event
 * recorded for each tracking index. A running count is passed to the repository as the expected
 * entity count before each replace.
 */
package devices.hunt

import app.asset.AssetStreamKey
import app.asset.AssetStreamModel
import app.asset.AssetSummaryModel
import app.asset.LanviMexEvent
import app.asset.RealtimeLanviMexEvent
import app.asset.TrackingRepository
import app.inreach.model.AssetSessionId
import app.inreach.model.AssetStreamId
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetState
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetType
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.TrackingEventType
import device.unit.UnitId
import device.unit.parseUnitId
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield
import java.util.Date

/**
 * Has no mutable fields; all state between steps lives in local variables and in the repository.
 */
class HuntingTestHelper(
    private val lanviMexDao: TrackingRepository,
) {
    /**
     * Anchor for every generated track; the handheld starts here and the dogs start 0.003 and
     * 0.006 degrees of latitude further north.
     */
    private val huntStartPoint = GeoPoint2dDegrees(
        latitudeDegrees = 43.807915,
        longitudeDegrees = -70.163620,
    )

    /**
     * Moves a point east by a step that grows with iter: iter/1,000,000 degrees normally, doubled
     * to iter/500,000 for iter 30 through 50. For example iter 10 adds 0.00001 and iter 40 adds
     * 0.00008; latitude never changes, so every track runs due east.
     */
    private fun GeoPoint2dDegrees.offsetPoint(iter: Int): GeoPoint2dDegrees {
        if (iter in 30..50) {
            return this.copy(
                longitudeDegrees = this.longitudeDegrees + (iter / 500000.0),
            )
        }
        return this.copy(
            longitudeDegrees = this.longitudeDegrees + (iter / 1000000.0),
        )
    }

    /**
     * Writes the initial hunt: one non-current hunt stream and, for it, one event and one summary
     * per asset, all at huntStartPoint.
     */
    private suspend fun generateHunt() {
        // parseUnitId returns a nullable value, so the !! throws if the fixed string does not
        // parse; each method parses the same string again.
        val unitId = UnitId.parseUnitId("11112222")!!
        // Clears this unit's events before the stream is written, so the run starts from an empty
        // event set for the unit.
        lanviMexDao.deleteEventsForUnit(unitId)

        lanviMexDao.insertStreams(
            listOf(
                AssetStreamModel(
                    unitId = unitId,
                    streamId = AssetStreamId("26c59e28-7540-11eb-9439-0242ac130002"),
                    sessionId = AssetSessionId("26c59e28-7540-11eb-9439-0000ac130002"),
                    trackingType = TrackingEventType.TRACKING_TYPE_HUNT,
                    isCurrent = false,
                    expectedEntityCount = 1u,
                ),
            ),
        )

        // The stream id literal is repeated here and in startGeneratingEvents; all copies must
        // stay identical so every write addresses the same stream.
        val streamKey = AssetStreamKey(unitId, AssetStreamId("26c59e28-7540-11eb-9439-0242ac130002"))

        lanviMexDao.replaceEntities(
            key = streamKey,
            events = listOf(
                LanviMexEvent(
                    trackingIndex = PACK_HANDHELD_ASSET_ID.toUByte(),
                    assetState = AssetState.UNKNOWN,
                    latitude = huntStartPoint.latitudeDegrees,
                    longitude = huntStartPoint.longitudeDegrees,
                    timestamp = Date(),
                ),
                LanviMexEvent(
                    trackingIndex = MASHA_DOG_ASSET_ID.toUByte(),
                    assetState = AssetState.UNKNOWN,
                    latitude = huntStartPoint.latitudeDegrees,
                    longitude = huntStartPoint.longitudeDegrees,
                    timestamp = Date(),
                ),
                LanviMexEvent(
                    trackingIndex = MUFFIN_DOG_ASSET_ID.toUByte(),
                    assetState = AssetState.UNKNOWN,
                    latitude = huntStartPoint.latitudeDegrees,
                    longitude = huntStartPoint.longitudeDegrees,
                    timestamp = Date(),
                ),
            ),
            summaries = listOf(
                AssetSummaryModel(
                    assetType = AssetType.ASSET_TYPE_MAIN_HANDHELD,
                    trackingIndex = PACK_HANDHELD_ASSET_ID.toUByte(),
                    color = 14u,
                    name = "",
                    timestamp = Date(),
                ),
                AssetSummaryModel(
                    assetType = AssetType.ASSET_TYPE_DOG,
                    trackingIndex = MASHA_DOG_ASSET_ID.toUByte(),
                    color = 2u,
                    name = "Masha",
                    timestamp = Date(),
                ),
                AssetSummaryModel(
                    assetType = AssetType.ASSET_TYPE_DOG,
                    trackingIndex = MUFFIN_DOG_ASSET_ID.toUByte(),
                    color = 3u,
                    name = "Muffin",
                    timestamp = Date(),
                ),
            ),
            expectedEntityCountBeforeInsert = 0,
        )
    }

    /**
     * Plays 80 steps; each step writes the handheld, Masha and Muffin events in separate
     * insertEvents calls with a 200 ms pause after each, so a call takes at least 48 seconds and
     * returns 240 events. Each event uses the point held before that step's offset, so the last
     * event per asset sits at the point reached after 79 offsets and the 80th offset is computed
     * but not returned.
     */
    private suspend fun generateRealtimeEvents(handheldPoint: GeoPoint2dDegrees, dogPoint: GeoPoint2dDegrees, dog2Point: GeoPoint2dDegrees): List<RealtimeLanviMexEvent> {
        // Parameters are shadowed by vars so each step can advance the points.
        var handheldPoint = handheldPoint
        var dogPoint = dogPoint
        var dog2Point = dog2Point
        val unitId = UnitId.parseUnitId("11112222")!!

        val retVal = mutableListOf<RealtimeLanviMexEvent>()
        for (i in 1..80) {
            // Suspension point that also lets cancellation stop the loop between steps.
            yield()
            val currHandheldPoint = handheldPoint
            val currDogPoint = dogPoint
            val currDog2Point = dog2Point

            val handheldUpdateEvent = RealtimeLanviMexEvent(
                unitId = unitId,
                trackingIndex = PACK_HANDHELD_ASSET_ID.toUByte(),
                assetState = AssetState.UNKNOWN,
                latitude = currHandheldPoint.latitudeDegrees,
                longitude = currHandheldPoint.longitudeDegrees,
                timestamp = Date(),
            )
            // Each event is written on its own, before the next one is built, so the repository
            // receives them one at a time, 200 ms apart.
            lanviMexDao.insertEvents(events = listOf(handheldUpdateEvent))
            delay(200)

            val dogEvent = RealtimeLanviMexEvent(
                unitId = unitId,
                trackingIndex = MASHA_DOG_ASSET_ID.toUByte(),
                assetState = AssetState.SITTING,
                latitude = currDogPoint.latitudeDegrees,
                longitude = currDogPoint.longitudeDegrees,
                timestamp = Date(),
            )
            lanviMexDao.insertEvents(events = listOf(dogEvent))
            delay(200)

            val dog2Event = RealtimeLanviMexEvent(
                unitId = unitId,
                trackingIndex = MUFFIN_DOG_ASSET_ID.toUByte(),
                assetState = AssetState.BARKING,
                latitude = currDog2Point.latitudeDegrees,
                longitude = currDog2Point.longitudeDegrees,
                timestamp = Date(),
            )
            lanviMexDao.insertEvents(events = listOf(dog2Event))
            delay(200)

            // Offsets use the loop counter, so all three assets move the same distance per step
            // and keep their north-south spacing.
            handheldPoint = handheldPoint.offsetPoint(iter = i)
            dogPoint = dogPoint.offsetPoint(iter = i)
            dog2Point = dog2Point.offsetPoint(iter = i)

            // Events are collected in handheld, Masha, Muffin order per step; the caller finds
            // positions with findLast per tracking index, not by list position.
            retVal.addAll(
                listOf(
                    handheldUpdateEvent,
                    dogEvent,
                    dog2Event,
                ),
            )
        }
        return retVal
    }

    /**
     * Runs 200 batches, which with the pauses in generateRealtimeEvents takes at least 160
     * minutes.
     */
    private suspend fun startGeneratingEvents() {
        val unitId = UnitId.parseUnitId("11112222")!!
        var handheldPoint = huntStartPoint
        var dogPoint = handheldPoint.copy(latitudeDegrees = huntStartPoint.latitudeDegrees + 0.003)
        var dog2Point = dogPoint.copy(latitudeDegrees = dogPoint.latitudeDegrees + 0.003)

        // Starts at 6 and grows by 243 per batch (240 events plus 3), giving 6, 249, 492 and so
        // on.
        var mostRecentEventId: UInt = 6u

        for (i in 1..200) {
            yield()
            // Snapshot so the stream and the replace in this batch both use the count as it stood
            // before the batch.
            val currMostRecentEventId = mostRecentEventId

            val gen = generateRealtimeEvents(handheldPoint, dogPoint, dog2Point)
            // The next batch starts from the last recorded position, so its first event repeats
            // it. findLast cannot return null here because every batch holds 80 events per index.
            handheldPoint = gen.findLast { it.trackingIndex == PACK_HANDHELD_ASSET_ID.toUByte() }!!.let { model -> GeoPoint2dDegrees(latitudeDegrees = model.latitude, longitudeDegrees = model.longitude) }
            dogPoint = gen.findLast { it.trackingIndex == MASHA_DOG_ASSET_ID.toUByte() }!!.let { model -> GeoPoint2dDegrees(latitudeDegrees = model.latitude, longitudeDegrees = model.longitude) }
            dog2Point = gen.findLast { it.trackingIndex == MUFFIN_DOG_ASSET_ID.toUByte() }!!.let { model -> GeoPoint2dDegrees(latitudeDegrees = model.latitude, longitudeDegrees = model.longitude) }

            // The stream row is written again on every batch with the current count.
            lanviMexDao.insertStreams(
                listOf(
                    AssetStreamModel(
                        unitId = unitId,
                        streamId = AssetStreamId("26c59e28-7540-11eb-9439-0242ac130002"),
                        sessionId = AssetSessionId("26c59e28-7540-11eb-9439-0000ac130002"),
                        trackingType = TrackingEventType.TRACKING_TYPE_HUNT,
                        isCurrent = false,
                        expectedEntityCount = currMostRecentEventId,
                    ),
                ),
            )

            val streamKey = AssetStreamKey(unitId, AssetStreamId("26c59e28-7540-11eb-9439-0242ac130002"))

            // Writes the entire batch as entities for the stream, dropping each event's unitId,
            // along with fresh summaries; the handheld summary here uses color 1 instead of the 14
            // used when seeding.
            lanviMexDao.replaceEntities(
                key = streamKey,
                events = gen.map { model -> LanviMexEvent(trackingIndex = model.trackingIndex, assetState = model.assetState, latitude = model.latitude, longitude = model.longitude, timestamp = model.timestamp) },
                summaries = listOf(
                    AssetSummaryModel(
                        assetType = AssetType.ASSET_TYPE_MAIN_HANDHELD,
                        trackingIndex = PACK_HANDHELD_ASSET_ID.toUByte(),
                        color = 1u,
                        name = "",
                        timestamp = Date(),
                    ),
                    AssetSummaryModel(
                        assetType = AssetType.ASSET_TYPE_DOG,
                        trackingIndex = MASHA_DOG_ASSET_ID.toUByte(),
                        color = 2u,
                        name = "Masha",
                        timestamp = Date(),
                    ),
                    AssetSummaryModel(
                        assetType = AssetType.ASSET_TYPE_DOG,
                        trackingIndex = MUFFIN_DOG_ASSET_ID.toUByte(),
                        color = 3u,
                        name = "Muffin",
                        timestamp = Date(),
                    ),
                ),
                expectedEntityCountBeforeInsert = currMostRecentEventId.toInt(),
            )

            mostRecentEventId = currMostRecentEventId + gen.size.toUInt() + 3u
        }
    }

    /**
     * Seeding must finish before generation starts. The call suspends for the whole run, at least
     * 160 minutes, so it should be launched in a cancellable coroutine; yield and delay in the
     * loops let cancellation stop it between writes.
     */
    suspend fun startTestingHuntLines() {
        generateHunt()
        startGeneratingEvents()
    }

    /**
     * Removes every event stored for the fixed unit and writes nothing back.
     */
    suspend fun syncDeviceEvents() {
        lanviMexDao.deleteEventsForUnit(UnitId.parseUnitId("11112222")!!)
    }

    /**
     * Tracking indexes are stored as Int and converted with toUByte at each use; 252 still fits in
     * an unsigned byte.
     */
    companion object {
        const val MAX_BATCH_SIZE = 8
        const val PACK_HANDHELD_ASSET_ID = 252
        const val MASHA_DOG_ASSET_ID = 2
        const val MUFFIN_DOG_ASSET_ID = 3
    }
}
