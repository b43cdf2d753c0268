package geomath

import geo3.CoordinateConverter
import geo3.GeoModule
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics

/** Coordinates that a user types for a waypoint, in each format that the position settings offer. */
@RunWith(RobolectricTestRunner::class)
class CoordinateParserTest {

    // Built from the geo module's parts, as the waypoint editor's injector builds it.
    private val parser = CoordinateParserFactory.provideCoordinateParser(
        GeoModule.provideFormats(RuntimeEnvironment.getApplication().resources),
        GeoModule.provideSymbols(),
        CoordinateConverter(),
    )

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    private fun assertPoint(lat: Double, lon: Double, point: GeoPoint2dDegrees) {
        assertEquals(lat, point.latitudeDegrees, 1e-5)
        assertEquals(lon, point.longitudeDegrees, 1e-5)
    }

    @Test
    fun readsEachAngleFormatWithItsHemisphere() {
        assertPoint(45.5, -73.25, parser.parse("N 45.5", "W 73,25", GeoDatum.WGS84))
        assertPoint(-33.8567, 151.2153, parser.parse("S 33 51.402", "E151 12.918", GeoDatum.WGS84))
        // Degree, minute and second marks are separators.
        assertPoint(50.281056, 8.5, parser.parse("N 50°16′51.8″", "+8°30'00\"", GeoDatum.WGS84))
    }

    @Test
    fun readsAnAngleTypedWithoutAPrefix() {
        assertPoint(45.5, 73.25, parser.parse("45.5", "73.25", GeoDatum.WGS84))
    }

    @Test
    fun rejectsWhatNoFormatAllows() {
        // Beyond the pole, a west letter on a latitude, sixty minutes, and a half-typed UTM pair.
        assertEquals(GeoUtils.empty, parser.parse("N 91", "E 10", GeoDatum.WGS84))
        assertEquals(GeoUtils.empty, parser.parse("W 45", "E 10", GeoDatum.WGS84))
        assertEquals(GeoUtils.empty, parser.parse("N 45 60.0", "E 10", GeoDatum.WGS84))
        assertEquals(GeoUtils.empty, parser.parse("N 45", "31N 0500000", GeoDatum.WGS84))
        // Zone 61 does not exist.
        assertEquals(GeoUtils.empty, parser.parse("0000000", "61N 0500000", GeoDatum.WGS84))
    }

    @Test
    fun readsUtmAndMgrsGridReferences() {
        assertPoint(0.0, 3.0, parser.parse("0000000", "31N 0500000", GeoDatum.WGS84))
        assertPoint(0.0, 3.0, parser.parse("00000", "31NEA 00000", GeoDatum.WGS84))
        // H, the last column letter of zone 31's set, stands 800 km east.
        val utm = parser.parse("0000000", "31N 0800000", GeoDatum.WGS84)
        assertPoint(utm.latitudeDegrees, utm.longitudeDegrees, parser.parse("00000", "31NHA 00000", GeoDatum.WGS84))
    }
}
