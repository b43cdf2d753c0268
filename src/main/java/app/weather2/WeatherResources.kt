/*
 * Maps weather data to Android resource ids for display. Condition icons map to background
 * drawables, icons and label strings, and precipitation types map to labels and icons. Wind speeds
 * map to a Beaufort force and then to a marine wind icon. No when here has an else branch over
 * Icon or Type values, so a new value must be handled in every mapping before the code compiles.
 * Nullable receivers yield the blank background or 0.
 */
package app.weather2

import units.DoubleMath
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.Weather
import ui.devices.weather.DaySummaryAdapter.Item.PrecipitationSection

/**
 * Several conditions share one background: rain, thunderstorm and sleet use one drawable, snow and
 * hail another, and windy and tornado a third. A null icon gets the blank background rather than
 * 0.
 */
fun Weather.Icon?.getWeatherBackgroundRes(): Int {
    return when (this) {
        Weather.Icon.CLEAR_DAY -> {
            R.drawable.bg_weather_clear_day
        }
        Weather.Icon.CLEAR_NIGHT -> {
            R.drawable.bg_weather_clear_night
        }
        Weather.Icon.CLOUDY -> {
            R.drawable.bg_weather_cloudy_day
        }
        Weather.Icon.FOG -> {
            R.drawable.bg_weather_fog_day
        }
        Weather.Icon.PARTLY_CLOUDY_NIGHT -> {
            R.drawable.bg_weather_partly_cloudy_night
        }
        Weather.Icon.PARTLY_CLOUDY_DAY -> {
            R.drawable.bg_weather_partly_cloudy_day
        }
        Weather.Icon.RAIN, Weather.Icon.THUNDERSTORM, Weather.Icon.SLEET -> {
            R.drawable.bg_weather_rain_sleet_thunderstorm_day
        }
        Weather.Icon.SNOW, Weather.Icon.HAIL -> {
            R.drawable.bg_weather_snow_hail_day
        }
        Weather.Icon.WINDY, Weather.Icon.TORNADO -> {
            R.drawable.bg_weather_windy_day
        }
        null -> {
            R.drawable.bg_weather_blank
        }
    }
}

// Maps a wind speed to its Beaufort force (0-12).
fun Double.getWindBeaufortScale(): Int {
    // Taking the absolute value makes a negative speed map like its magnitude. For example, -9.0
    // and 9.0 both fall in [8.0, 10.8) and return 5.
    val windSpeed = kotlin.math.abs(this)
    // Each bound is an exclusive upper limit, checked in ascending order so the first match wins.
    // For example, exactly 0.3 returns 1, and 32.6 and above return 12. NaN fails every comparison
    // and falls through to 12. The limits follow the Beaufort bounds expressed in metres per
    // second.
    return when {
        windSpeed < 0.3 -> {
            0
        }
        windSpeed < 1.5 -> {
            1
        }
        windSpeed < 3.3 -> {
            2
        }
        windSpeed < 5.5 -> {
            3
        }
        windSpeed < 8.0 -> {
            4
        }
        windSpeed < 10.8 -> {
            5
        }
        windSpeed < 13.9 -> {
            6
        }
        windSpeed < 17.2 -> {
            7
        }
        windSpeed < 20.7 -> {
            8
        }
        windSpeed < 24.5 -> {
            9
        }
        windSpeed < 28.4 -> {
            10
        }
        windSpeed < 32.6 -> {
            11
        }
        else -> {
            12
        }
    }
}

/**
 * Day and night clear share one label, as do the two partly cloudy icons. The receiver is non-null
 * here, unlike in getIconRes, so there is no null branch.
 */
fun Weather.Icon.getConditionLabelRes(): Int {
    return when (this) {
        Weather.Icon.CLEAR_DAY, Weather.Icon.CLEAR_NIGHT -> {
            R.string.label_weather_condition_clear
        }
        Weather.Icon.CLOUDY -> {
            R.string.label_weather_condition_cloudy
        }
        Weather.Icon.FOG -> {
            R.string.label_weather_condition_fog
        }
        Weather.Icon.HAIL -> {
            R.string.label_weather_condition_hail
        }
        Weather.Icon.RAIN -> {
            R.string.label_weather_condition_rain
        }
        Weather.Icon.SLEET -> {
            R.string.label_weather_condition_sleet
        }
        Weather.Icon.SNOW -> {
            R.string.label_weather_condition_snow
        }
        Weather.Icon.PARTLY_CLOUDY_DAY, Weather.Icon.PARTLY_CLOUDY_NIGHT -> {
            R.string.label_weather_condition_partly_cloudy
        }
        Weather.Icon.THUNDERSTORM -> {
            R.string.label_weather_condition_thunderstorm
        }
        Weather.Icon.TORNADO -> {
            R.string.label_weather_condition_tornado
        }
        Weather.Icon.WINDY -> {
            R.string.label_weather_condition_windy
        }
    }
}

/**
 * Reuses the condition label strings, so rain, sleet and snow read the same here as in
 * getConditionLabelRes.
 */
fun PrecipitationSection.Type.getPrecipitationLabelRes(): Int {
    return when (this) {
        PrecipitationSection.Type.RAIN -> {
            R.string.label_weather_condition_rain
        }
        PrecipitationSection.Type.SLEET -> {
            R.string.label_weather_condition_sleet
        }
        PrecipitationSection.Type.SNOW -> {
            R.string.label_weather_condition_snow
        }
    }
}

/**
 * Each icon gets its own drawable. Null returns 0, which is never a valid resource id, so a caller
 * can test for it.
 */
fun Weather.Icon?.getIconRes(): Int {
    return when (this) {
        Weather.Icon.CLEAR_DAY -> {
            R.drawable.ic_weather_clear_day
        }
        Weather.Icon.CLEAR_NIGHT -> {
            R.drawable.ic_weather_clear_night
        }
        Weather.Icon.CLOUDY -> {
            R.drawable.ic_weather_cloudy
        }
        Weather.Icon.FOG -> {
            R.drawable.ic_weather_fog
        }
        Weather.Icon.HAIL -> {
            R.drawable.ic_weather_hail
        }
        Weather.Icon.PARTLY_CLOUDY_NIGHT -> {
            R.drawable.ic_weather_partly_clear_night
        }
        Weather.Icon.PARTLY_CLOUDY_DAY -> {
            R.drawable.ic_weather_partly_clear_day
        }
        Weather.Icon.RAIN -> {
            R.drawable.ic_weather_rain
        }
        Weather.Icon.SLEET -> {
            R.drawable.ic_weather_sleet
        }
        Weather.Icon.SNOW -> {
            R.drawable.ic_weather_snow
        }
        Weather.Icon.THUNDERSTORM -> {
            R.drawable.ic_weather_lightning_rain
        }
        Weather.Icon.TORNADO -> {
            R.drawable.ic_weather_storm_tornado
        }
        Weather.Icon.WINDY -> {
            R.drawable.ic_weather_wind
        }
        null -> {
            0
        }
    }
}

/**
 * Sleet shares the rain precipitation drawable, even though getPrecipitationLabelRes gives it its
 * own label.
 */
fun PrecipitationSection.Type.getPrecipitationIconRes(): Int {
    return when (this) {
        PrecipitationSection.Type.RAIN, PrecipitationSection.Type.SLEET -> {
            R.drawable.ic_weather_precipitation_rain
        }
        PrecipitationSection.Type.SNOW -> {
            R.drawable.ic_weather_precipitation_snow
        }
    }
}

fun DoubleMath?.getMarineWindIconRes(): Int {
    // The return inside let leaves the function as soon as a force is found. The safe calls make a
    // null receiver skip the let entirely.
    this?.toDouble()?.getWindBeaufortScale()?.let { beaufortScale ->
        return when {
            beaufortScale <= 1 -> {
                R.drawable.ic_marine_wind_0to1
            }
            beaufortScale <= 3 -> {
                R.drawable.ic_marine_wind_2to3
            }
            beaufortScale <= 5 -> {
                R.drawable.ic_marine_wind_4to5
            }
            beaufortScale <= 7 -> {
                R.drawable.ic_marine_wind_6to7
            }
            else -> {
                R.drawable.ic_marine_wind_8to12
            }
        }
    }
    // Reached when the safe-call chain yields null, such as for a null receiver, and then 0 stands
    // for no icon.
    return 0
}
