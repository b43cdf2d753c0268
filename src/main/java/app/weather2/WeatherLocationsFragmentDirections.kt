/*
 * Describes the two navigation actions leaving the weather locations screen. Each is a
 * NavDirections value pairing an action id with a Bundle of arguments, and the companion factories
 * build them. The request action writes the same keys and defaults that
 * WeatherForecastRequestCartFragmentArgs.fromBundle reads: unitIdLong, forecastType, marineEnabled
 * and location. The key names and value types must therefore stay in step on both sides.
 */
package app.weather2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption
import java.io.Serializable

class WeatherLocationsFragmentDirections {
    data class ActionWeatherLocationsToWeatherDetails(
        val unitIdLong: Long,
        val uuidString: String?
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_weatherLocations_to_weatherDetails

        /**
         * A fresh Bundle is built on each read. A null uuidString is stored under its key as a
         * null string.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putLong("unitIdLong", this.unitIdLong)
            result.putString("uuidString", this.uuidString)
            return result
        }
    }

    data class ActionWeatherLocationsToWeatherRequest(
        val unitIdLong: Long,
        val forecastType: LandForecastType,
        val marineEnabled: Boolean,
        val location: WeatherLocationOption?
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_weatherLocations_to_weatherRequest

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putLong("unitIdLong", this.unitIdLong)
            // Picks putParcelable or putSerializable according to what LandForecastType
            // implements. If it implements neither, no forecastType entry is written, and
            // fromBundle would then fall back to Basic.
            if (Parcelable::class.java.isAssignableFrom(
                    LandForecastType::class.java
                )
            ) {
                result.putParcelable("forecastType", this.forecastType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(
                    LandForecastType::class.java
                )
            ) {
                result.putSerializable("forecastType", this.forecastType as Serializable)
            }
            result.putBoolean("marineEnabled", this.marineEnabled)
            // Makes the same choice for location. The nullable casts let a null location be
            // written under the key, and fromBundle reads that back as null.
            if (Parcelable::class.java.isAssignableFrom(
                    WeatherLocationOption::class.java
                )
            ) {
                result.putParcelable("location", this.location as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(WeatherLocationOption::class.java)) {
                result.putSerializable("location", this.location as Serializable?)
            }
            return result
        }
    }

    companion object {
        fun toWeatherDetails(unitIdLong: Long, uuidString: String?): NavDirections {
            return ActionWeatherLocationsToWeatherDetails(unitIdLong, uuidString)
        }

        /**
         * These defaults match the ones fromBundle applies to absent keys: Basic, false and null.
         */
        fun toWeatherRequest(
            unitIdLong: Long,
            forecastType: LandForecastType = LandForecastType.Basic,
            marineEnabled: Boolean = false,
            location: WeatherLocationOption? = null
        ): NavDirections {
            return ActionWeatherLocationsToWeatherRequest(unitIdLong, forecastType, marineEnabled, location)
        }
    }
}
