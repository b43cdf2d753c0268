package app.weather2

import app.weather.Celsius
import app.weather.LandForecastModel
import com.garmin.explore.devicedefs.smart.Weather
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.ProcessStatics
import java.util.Date

/** The hourly land forecast list redraws only the parts of a row that changed. */
@RunWith(RobolectricTestRunner::class)
class ForecastAdapterTest {

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aNewPercentAloneRedrawsTheTemperaturePartThatPlacesTheIcon() {
        val model = LandForecastModel(
            Date(1_000_000L), null, Weather.Icon.values().first(), Celsius(12f), null, null, null, null, null, null, null,
        )
        // Another hour's temperature moved the day's range: this hour's temperature stays, its place in the range moves.
        val old = ForecastAdapter.ForecastItem.LandForecastItem(model, percent = 40, selected = false)
        val new = ForecastAdapter.ForecastItem.LandForecastItem(model, percent = 80, selected = false)

        // The temperature part (1 shl 2) sets the icon's top margin from the percent.
        assertEquals(1 shl 2, ForecastAdapter.ItemDiffCallback().getChangePayload(old, new))
    }
}
