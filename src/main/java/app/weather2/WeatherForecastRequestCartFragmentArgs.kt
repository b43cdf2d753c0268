/*
 * Rebuilds the navigation arguments of the forecast request screen from a Bundle. fromBundle
 * requires a unitIdLong entry. When the other three keys are absent, it falls back to
 * LandForecastType.Basic, false and null. It throws when forecastType is present but null, or when
 * either argument type could not be stored in a Bundle at all.
 */
package app.weather2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption
import java.io.Serializable

data class WeatherForecastRequestCartFragmentArgs(
    val unitIdLong: Long,
    val forecastType: LandForecastType,
    val marineEnabled: Boolean,
    val location: WeatherLocationOption?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WeatherForecastRequestCartFragmentArgs {
            val forecastType: LandForecastType
            val marineEnabled: Boolean
            val location: WeatherLocationOption?

            bundle.classLoader = WeatherForecastRequestCartFragmentArgs::class.java.classLoader
            if (bundle.containsKey("unitIdLong")) {
                val unitIdLong = bundle.getLong("unitIdLong")
                if (bundle.containsKey("forecastType")) {
                    // This check runs before the cast, because a type that is neither Parcelable
                    // nor Serializable could not have been put into a Bundle.
                    if (!Parcelable::class.java.isAssignableFrom(LandForecastType::class.java)
                        && !Serializable::class.java.isAssignableFrom(LandForecastType::class.java)
                    ) {
                        throw UnsupportedOperationException(LandForecastType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                    }
                    // A key that is present with a null value is rejected because forecastType is
                    // non-null. A value of another type makes the cast throw ClassCastException
                    // instead.
                    forecastType = bundle["forecastType"] as LandForecastType?
                        ?: throw IllegalArgumentException("Argument \"forecastType\" is marked as non-null but was passed a null value.")
                } else {
                    forecastType = LandForecastType.Basic
                }
                marineEnabled = if (bundle.containsKey("marineEnabled")) bundle.getBoolean("marineEnabled") else false
                if (bundle.containsKey("location")) {
                    if (Parcelable::class.java.isAssignableFrom(WeatherLocationOption::class.java)
                        || Serializable::class.java.isAssignableFrom(WeatherLocationOption::class.java)
                    ) {
                        // Unlike forecastType, a stored null is accepted here and simply yields a
                        // null location.
                        location = bundle["location"] as WeatherLocationOption?
                    } else {
                        throw UnsupportedOperationException(WeatherLocationOption::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                    }
                } else {
                    location = null
                }
                return WeatherForecastRequestCartFragmentArgs(unitIdLong, forecastType, marineEnabled, location)
            }
            // This is reached only when unitIdLong is missing, since every other key has a
            // default.
            throw IllegalArgumentException("Required argument \"unitIdLong\" is missing and does not have an android:defaultValue")
        }
    }
}
