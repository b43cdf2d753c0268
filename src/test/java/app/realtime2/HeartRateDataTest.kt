/*
 * Feeds a five-byte heart rate payload to RealTimeDataParser and checks the parsed source and the
 * four heart rate values.
 */
package app.realtime2

import com.garmin.device.realtime.RealTimeDataType
import com.garmin.device.realtime.RealTimeHeartRateSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.ProcessStatics

/** A real-time heart rate reading from the device, as the real-time data manager parses it. */
@RunWith(RobolectricTestRunner::class)
class HeartRateDataTest {

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aReadingFromAnUnknownSourceKeepsItsHeartRates() {
        // The assertions expect the first byte to yield NO_SOURCE and the next four bytes to
        // become the rates in order, with 0xFF read as -1.
        val bytes = byteArrayOf(0x80.toByte(), 72, 73, 0xFF.toByte(), 75)
        // The !! fails the test at once if the parser returns null for this payload.
        val heartRate = RealTimeDataParser.parse(RealTimeDataType.HEART_RATE, bytes)!!.heartRate
        assertEquals(RealTimeHeartRateSource.NO_SOURCE, heartRate.source)
        assertEquals(listOf(72, 73, -1, 75),
            listOf(heartRate.heartRate1, heartRate.heartRate2, heartRate.heartRate3, heartRate.heartRate4))
    }
}
