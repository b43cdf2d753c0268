/*
 * Converts a line part holding two named points into a sync record and back with
 * JsonLineConverter. It checks that the point that had no generic index still has none afterwards.
 */
package com.garmin.explore.sync.json

import com.garmin.explore.sync.json.serializationconverter.JsonLineConverter
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import sync.model.SyncRecord

/** Saved lines as the library's web sync reads their points from the server and sends them back. */
class LineSyncJsonTest {

    private val converter = JsonLineConverter("Point")
    private val stamp = Date(1_700_000_000_000)

    /**
     * Builds a named point that differs from the others only in latitude and generic index; every
     * other field is fixed.
     */
    private fun namedPoint(latitude: Double, genericPointIndex: Int?) =
        WebLinePartJson.NamedPoint(latitude, 8.5, "Hut", null, null, null, null, null, genericPointIndex)

    @Test
    fun aNamedPointWithoutAGenericIndexDoesNotTakeTheNextPointsIndex() {
        val part = WebLinePartJson(false, stamp, 0, namedPoints = listOf(namedPoint(47.1, null), namedPoint(47.2, 7)))

        val points = converter.toSyncRecord(part) as SyncRecord.Points
        val back = converter.toJsonPart(points).namedPoints!!

        assertEquals(2, back.size)
        // If the second point's index 7 had been carried onto the first point, this value would
        // not be null.
        assertNull(back[0].genericSyncPointIndex)
    }
}
