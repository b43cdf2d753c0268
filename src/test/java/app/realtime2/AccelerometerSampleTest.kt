/*
 * Writes an AccelerometerSample into a Parcel and reads it back through its CREATOR, checking that
 * the accuracy and all three axis values survive the round trip.
 */
package app.realtime2

import android.os.Parcel
import com.garmin.device.realtime.AccelerometerSample
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.ProcessStatics

/** An accelerometer reading passed on in a parcel, as the real-time data manager hands it over. */
@RunWith(RobolectricTestRunner::class)
class AccelerometerSampleTest {

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aParcelledReadingKeepsItsAccuracy() {
        val parcel = Parcel.obtain()
        AccelerometerSample(12, -40, 980, 37.toShort(), 1_000L).writeToParcel(parcel, 0)
        // Reading starts at the current data position, so it is reset to 0 before CREATOR reads
        // what writeToParcel wrote.
        parcel.setDataPosition(0)
        val copy = AccelerometerSample.CREATOR.createFromParcel(parcel)
        // The copy already holds its values, so the parcel can go back to the pool before the
        // assertions run.
        parcel.recycle()
        assertEquals(37.toShort(), copy.accuracy)
        assertEquals(listOf(12, -40, 980), listOf(copy.accelX, copy.accelY, copy.accelZ))
    }
}
