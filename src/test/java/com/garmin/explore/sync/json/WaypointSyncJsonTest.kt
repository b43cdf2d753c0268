/*
 * Serializes waypoints through JsonWaypointConverter and the web sync's Moshi adapter, then parses
 * them back. One test sends a location and a note, checks the written JSON keys, and expects the
 * round trip to return parts equal to the input. The other test feeds hand-written JSON and checks
 * which parts survive and how an unrecognized coordinate system is read.
 */
package com.garmin.explore.sync.json

import app.talbetra.WebIdWithParts
import app.talbetra.WebIdWithPartsList
import com.garmin.explore.sync.json.serializationconverter.JsonWaypointConverter
import com.garmin.sync.SyncCoordinateSystem
import httpclient.HttpMoshiConfig
import java.util.Date
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import sync.model.Annotation2
import sync2.SyncMoshiModule

/** Saved waypoints as the library's web sync sends them to the server and reads them back. */
class WaypointSyncJsonTest {

    // The Moshi of the web sync, from the sync's own contributor.
    private val adapter = HttpMoshiConfig.create(SyncMoshiModule()).moshi.adapter(WebWaypointsModelImpl::class.java)
    private val converter = JsonWaypointConverter()
    private val id = UUID.fromString("6f1c2a34-5b6d-4e7f-8091-a2b3c4d5e6f7")
    private val stamp = Date(1_700_000_000_000)

    @Test
    fun aWaypointGoesToTheServerAndBackWithItsPositionAndNote() {
        val location = Annotation2.LocationAnnotation(
            false, stamp, 31.2304, 121.4737, SyncCoordinateSystem.GCJ02, stamp, 12.5, "Bund", 7,
        )
        val note = Annotation2.TextAnnotation(false, stamp, "Meet here")
        val json = adapter.toJson(converter.toJsonModel(WebIdWithPartsList(listOf(WebIdWithParts(id, Unit, listOf(location, note))))))

        // The JSON is passed as the assertion message so that a failure shows what was written;
        // GCJ02 is expected to appear as SpatialRefSystem 1.
        assertTrue(json, json.contains("\"Latitude\":31.2304") && json.contains("\"SpatialRefSystem\":1"))
        // changed.single() fails unless exactly one waypoint comes back.
        val back = converter.fromJsonModel(adapter.fromJson(json)!!).changed.single()
        assertEquals(id, back.id)
        assertEquals(listOf(location, note), back.parts)
    }

    @Test
    fun partsThatTheAppCannotPlaceAreDroppedAndAnUnknownSystemIsWgs84() {
        val json = """{"Changed":[{"UUID":"$id","Parts":[
            {"Derived":false,"TimeStamp":"2023-11-14T22:13:20Z","PartType":0,"Latitude":1.5,"Longitude":2.5,"SpatialRefSystem":9},
            {"Derived":false,"TimeStamp":"2023-11-14T22:13:20Z","PartType":0,"Longitude":2.5},
            {"Derived":false,"TimeStamp":"2023-11-14T22:13:20Z","PartType":5}]}]}"""

        // Of the three parts, the first has both coordinates and system 9, the second has no
        // latitude, and the third has PartType 5.
        val parts = converter.fromJsonModel(adapter.fromJson(json)!!).changed.single().parts

        assertEquals(1, parts.size)
        val location = parts.single() as Annotation2.LocationAnnotation
        assertEquals(SyncCoordinateSystem.WGS84, location.coordinateSystem)
        // The surviving part is the first one, as its latitude of 1.5 shows, and its system 9 is
        // read as WGS84.
        assertEquals(1.5, location.latitude!!, 0.0)
    }
}
