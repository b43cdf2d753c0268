package app.bearing.format

import geo3.CoordinateConverter
import geo3.DatumTransformer
import geo3.GeoPoint2dDegrees
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics
import ui.settings.units.CoordinateFormat

/** A point's position as the details screens show it, in each coordinate format that the settings offer. */
@RunWith(RobolectricTestRunner::class)
class CoordinateFormatterTest {

    // Built as the injection root builds it for the details screens.
    private val formatter =
        CoordinateFormatter(RuntimeEnvironment.getApplication(), CoordinateConverter(), DatumTransformer())

    private fun format(lat: Double, lon: Double, format: CoordinateFormat) =
        formatter.formatPoint(GeoPoint2dDegrees(lat, lon), format)

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun showsAPointInDegreesWithTheHemisphereLetters() {
        assertEquals(Coordinate.LatLon("S33.856700°", "E151.215300°"), format(-33.8567, 151.2153, CoordinateFormat.DEGREES))
        assertEquals("N45.500000° W73.566700°", formatter.formatWhitespace(format(45.5, -73.5667, CoordinateFormat.DEGREES)))
    }

    @Test
    fun aPointOnThePoleOrOnTheAntimeridianKeepsItsPosition() {
        assertEquals("N90.000000°", (format(90.0, 10.0, CoordinateFormat.DEGREES) as Coordinate.LatLon).latitude)
        assertEquals("E180.000000°", (format(10.0, 180.0, CoordinateFormat.DEGREES) as Coordinate.LatLon).longitude)
    }

    @Test
    fun minutesAndSecondsThatRoundToSixtyCarryIntoTheNextUnit() {
        // 12.99999999° is 59.9999994′, which prints as 60.0000′ unless the degree is carried.
        assertEquals("N13°00.0000′", (format(12.99999999, 10.0, CoordinateFormat.DEGREES_MINUTES) as Coordinate.LatLon).latitude)
        // 59′59.999″ rounds to 60.00″: the seconds carry into the minutes, which carry into the degrees.
        val dms = format(10.0 + 59.0 / 60 + 59.999 / 3600, 20.5125, CoordinateFormat.DEGREES_MINUTES_SECONDS) as Coordinate.LatLon
        assertEquals("N11°00′00.00″", dms.latitude)
        assertEquals("E020°30′45.00″", dms.longitude)
    }

    @Test
    fun showsUtmAndMgrsGridReferences() {
        // On the equator at the central meridian of zone 31: 500 km false easting, 0 northing.
        assertEquals(Coordinate.Utm("31N", "0500000", "0000000"), format(0.0, 3.0, CoordinateFormat.UTM))
        assertEquals("31N 0500000 0000000", formatter.formatWhitespace(format(0.0, 3.0, CoordinateFormat.UTM)))
        // The same point's 100 km square in zone 31 is E (fifth column) and A (first row).
        assertEquals(Coordinate.Mgrs("31NEA", "00000", "00000"), format(0.0, 3.0, CoordinateFormat.MGRS))
        // South of the equator UTM northings count down from 10,000 km.
        val south = format(-10.0, 3.0, CoordinateFormat.UTM) as Coordinate.Utm
        assertEquals("31L", south.zone)
        assertEquals(8_894_588.0, south.northing.toDouble(), 50.0)
    }

    @Test
    fun aPointBeyondTheUtmLatitudesIsShownInMgrsOnItsPolarGrid() {
        // At the pole the polar grid's false origin, 2,000 km east and north, is a whole 100 km square.
        val pole = format(90.0, 10.0, CoordinateFormat.MGRS) as Coordinate.Mgrs
        assertEquals("00Z", pole.zone.take(3))
        assertEquals(Coordinate.Mgrs(pole.zone, "00000", "00000"), pole)
    }

    @Test
    fun aPointIsShownUnderALocaleWithItsOwnDigits() {
        val saved = Locale.getDefault()
        Locale.setDefault(Locale("fa", "IR"))
        try {
            val degrees = format(45.5, -73.5667, CoordinateFormat.DEGREES) as Coordinate.LatLon
            // The digits and the decimal sign are the locale's own, as for any number it shows.
            assertEquals(String.format(Locale.getDefault(), "N%09.6f°", 45.5), degrees.latitude)
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun aGridFormatIsNoAngleFormat() {
        assertThrows(IllegalArgumentException::class.java) {
            formatter.formatAngle(10.0, CoordinateFormat.UTM, "N", "S", false, true, false)
        }
    }
}
