/*
 * Maps a locale's country code to default distance and temperature units, and maps a distance
 * system to its matching wind-speed unit.
 */
package app.units

import java.util.Locale
import ui.settings.units.DistanceSystem
import ui.settings.units.Temperature
import ui.settings.units.WindSpeed

fun distanceSystemForLocale(locale: Locale): DistanceSystem {
    return when (locale.country) {
        "US", "LR", "MM" -> DistanceSystem.US
        else -> DistanceSystem.METRIC
    }
}

fun temperatureForLocale(locale: Locale): Temperature {
    return when (locale.country) {
        "US", "BS", "KY", "PW", "FM", "MH", "LR" -> Temperature.FAHRENHEIT
        else -> Temperature.CELSIUS
    }
}

fun windSpeedFor(distanceSystem: DistanceSystem): WindSpeed {
    return when (distanceSystem) {
        DistanceSystem.US -> WindSpeed.MILES_PER_HOUR
        DistanceSystem.METRIC -> WindSpeed.KILOMETERS_PER_HOUR
        // Both nautical systems share KNOTS. The when returns without an else, so it must cover
        // every DistanceSystem value, and a new value fails compilation here until it is mapped.
        DistanceSystem.NAUTICAL, DistanceSystem.NAUTICAL_US -> WindSpeed.KNOTS
    }
}
