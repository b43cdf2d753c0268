/*
 * Round-trips library sync data through the protobuf mappers: a timestamped change and a digest
 * through ChangeSyncMapper, and a track line bundle through LineSyncMapper. The first two tests
 * encode, decode and compare the result with the input. The line test decodes a hand-built bundle,
 * encodes it again and checks that a named point without an icon still has none.
 */
package app.sync.convert

import app.talbetra.TalbeTraModel
import app.talbetra.TalbeTraModel.DigestChange
import app.talbetra.WebIdWithPartsList
import com.garmin.explore.network.protobuf.SyncV2
import com.garmin.sync.SyncLineType
import com.google.protobuf.Timestamp
import device.unit.UnitId
import java.util.Date
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import sync.model.SyncRecord

/** The protobuf form of the library's web sync: digests and line parts as they go to the server and back. */
class SyncV2MapperTest {

    /**
     * A fixed id, so that values before and after a round trip compare equal.
     */
    private val id = UUID.fromString("6f1c2a34-5b6d-4e7f-8091-a2b3c4d5e6f7")

    @Test
    fun aTimestampChangeGoesOutAndComesBackWithItsTimestamp() {
        val mapper = ChangeSyncMapper()
        val change = DigestChange.WithTimestamp(id, Date(1_700_000_000_000))

        // assertEquals uses equals, so the change must come back with the same id and the same
        // time.
        assertEquals(change, mapper.parseUuidChangeSet(mapper.toUuidChangeProto(change)))
    }

    @Test
    fun aUuidDigestGoesOutWithItsTransactionHash() {
        val mapper = ChangeSyncMapper()
        // The transaction hash travels next to the changes; the comparison fails if it is lost or
        // altered.
        val digest = TalbeTraModel(listOf(DigestChange.Delete(id)), "hash-17")

        assertEquals(digest, mapper.parseUuidChangeDigest(mapper.toUuidChangeDigestProto(digest)))
    }

    @Test
    fun aNamedPointWithoutAnIconDoesNotTakeTheIconOfTheNextOne() {
        // The hut has no icon and the summit sets icon 5, so a decoded hut showing any icon would
        // have taken it from its neighbour.
        val points = SyncV2.LinePointsModel.newBuilder()
            .addNamedPoints(SyncV2.NamedSyncPointModel.newBuilder().setLatitude(46.5).setLongitude(7.9).setName("Hut"))
            .addNamedPoints(SyncV2.NamedSyncPointModel.newBuilder().setLatitude(46.6).setLongitude(8.0).setName("Summit").setIcon(5))
        // The points are wrapped in a track part, matching the TRACK line type of the mapper
        // below.
        val part = SyncV2.PartBaseModel.newBuilder().setTimeStamp(Timestamp.newBuilder().setSeconds(1_700_000_000)).setPartType(0)
            .setTrackPartBase(SyncV2.LinePartBase.newBuilder().setLinePoints(points))
        val bundle = SyncV2.V2SyncBundle_LinePartBase.newBuilder()
            .addChanged(SyncV2.V2SyncBaseModel_LinePartBase.newBuilder().setUuid(id.toString()).addParts(part)).build()
        val mapper = LineSyncMapper(SyncLineType.TRACK, "Point")

        // The cast to WebIdWithPartsList cannot be checked at run time, hence the suppression.
        @Suppress("UNCHECKED_CAST")
        val decoded = mapper.fromProtoBundle(bundle) as WebIdWithPartsList<SyncRecord, UUID, UnitId>
        // Decodes and encodes again, then takes the first named point of the first part of the
        // first changed line, which is the hut.
        val hut = mapper.toProtoBundle(decoded).getChanged(0).getParts(0).trackPartBase.linePoints.getNamedPoints(0)

        assertEquals("Hut", hut.name)
        // The message shows the icon value if one was set.
        assertFalse("the hut's icon: ${hut.icon}", hut.hasIcon())
    }
}
