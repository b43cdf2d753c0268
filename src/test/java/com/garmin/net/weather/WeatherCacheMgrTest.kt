/*
 * Stores one weather response in a WeatherCacheMgr and asks for the same location twice, expecting
 * the very same object both times.
 */
package com.garmin.net.weather

import android.location.Location
import android.os.SystemClock
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.ProcessStatics
import weather.model.WeatherResponse

/** The phone's weather cache, asked again for the same place while the cached response is still fresh. */
@RunWith(RobolectricTestRunner::class)
class WeatherCacheMgrTest {

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aFreshResponseWithoutCurrentConditionsIsServedFromTheCache() {
        // The limits are 60 minutes time to live, 1000 meters range and 15 minutes for current
        // conditions. The response is stamped with the current elapsed time, so it falls within
        // all three.
        val cache = WeatherCacheMgr(timeToLiveMinutes = 60, maxRangeMeters = 1_000, currentConditionsTimeToLiveMinutes = 15)
        val here = Location("test").apply {
            latitude = 38.85
            longitude = -94.8
        }
        val now = SystemClock.elapsedRealtime()
        val forecastOnly = WeatherResponse(timestamp = now, currentConditionsTimestamp = now, location = here)
        cache.setCurrentConditions(forecastOnly)

        assertSame(forecastOnly, cache.getCurrentConditions(here))
        // The second lookup shows that the first lookup did not drop the entry.
        assertSame(forecastOnly, cache.getCurrentConditions(here))
    }
}
