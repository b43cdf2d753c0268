package app.courseedit

import app.geo.GarminPoint
import app.geo.fromDegrees
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics

/** A saved line rebuilt from its valid points when it is opened for editing. */
@RunWith(RobolectricTestRunner::class)
class LineDataConverterTest {

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aRouteWithOneNamedPointGivesNoLine() {
        // Three positions but a single named point: a route needs two named points to be rebuilt.
        val points = LineData.PointsPart.newBuilder()
            .addAllPositions((0..2).map { GarminPoint.fromDegrees(45.0 + it * 0.001, 7.0).value })
            .addAllNamedPointPositions(listOf(GarminPoint.fromDegrees(45.0, 7.0).value))
        val line = LineData.newBuilder().setPointsPart(points).build()

        assertNull(LineDataConverter().buildFilteredLine(line, LineType.ROUTE, RuntimeEnvironment.getApplication().resources))
    }
}
