/*
 * Checks how DistanceFormatter rounds a length in meters into a display unit, and how it reads a
 * typed number back into meters from a unit label. Each expected string comes from a known
 * conversion, so any change to the rounding or to the label mapping shows up as a string mismatch.
 */
package app.bearing.format

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics
import ui.stringformat.DisplayLengthUnit

/** Distances as the screens show them in the user's units, and distances typed in with a unit label. */
@RunWith(RobolectricTestRunner::class)
class DistanceFormatterTest {

    private val formatter = DistanceFormatter(RuntimeEnvironment.getApplication().resources)

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun largeUnitsKeepOneDecimalBelowTenAndSmallUnitsAreWhole() {
        // 3,460 m is 3.46 km, below ten, so one decimal gives 3.5. 12,600 m is 12.6 km, not below
        // ten, so it rounds whole to 13. 2.46 mi gives 2.5, and 100 m is 328.08 ft, shown whole as
        // 328.
        assertEquals("3.5 km", formatter.formatRounded(3_460.0, DisplayLengthUnit.KILOMETER))
        assertEquals("13 km", formatter.formatRounded(12_600.0, DisplayLengthUnit.KILOMETER))
        assertEquals("2.5 mi", formatter.formatRounded(2.46 * 1_609.344, DisplayLengthUnit.MILE))
        assertEquals("328 ft", formatter.formatRounded(100.0, DisplayLengthUnit.FOOT))
        assertEquals("2" to "km", formatter.formatValueAndLabel(2_000.0, DisplayLengthUnit.KILOMETER))
    }

    @Test
    fun smallUnitsAreShownInTheFeetOrMetersOfTheirLabel() {
        // 1 m is 3.28 ft, shown whole as 3 under the feet label. 2 m in centimeters is shown as 2
        // under the meters label.
        assertEquals("3 ft", formatter.formatRounded(1.0, DisplayLengthUnit.INCHES))
        assertEquals("2" to "m", formatter.formatValueAndLabel(2.0, DisplayLengthUnit.CENTIMETER))
    }

    @Test
    fun aTypedDistanceIsReadInTheUnitOfItsLabel() {
        // 2 mi × 1,609.344 gives 3,218.688 m and 100 ft × 0.3048 gives 30.48 m. A label with no
        // known unit gives null.
        assertEquals(3_218.68, formatter.distanceFromUnitLabel(2f, "mi")!!.meters, 0.01)
        assertEquals(30.48, formatter.distanceFromUnitLabel(100f, "ft")!!.meters, 0.01)
        assertNull(formatter.distanceFromUnitLabel(1f, "furlong"))
    }
}
