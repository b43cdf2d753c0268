/*
 * Holds the three weather units, with locale-based defaults evaluated at each construction. The
 * windSpeed default follows whatever distanceSystem is passed, so METRIC yields
 * KILOMETERS_PER_HOUR.
 */
package app.units

import java.util.Locale
import ui.settings.units.DistanceSystem
import ui.settings.units.Temperature
import ui.settings.units.WindSpeed

data class WeatherUnitSettings(
    val temperature: Temperature = temperatureForLocale(Locale.getDefault()),
    val distanceSystem: DistanceSystem = distanceSystemForLocale(Locale.getDefault()),
    val windSpeed: WindSpeed = windSpeedFor(distanceSystem)
)
