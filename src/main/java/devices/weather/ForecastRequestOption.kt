package devices.weather

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// Request information for making a forecast weather request
sealed class ForecastRequestOption : Parcelable {
    // A marine forecast is requested
    @Parcelize
    internal data class Marine(
        val enabled: Boolean
    ) : ForecastRequestOption()

    // The type of forecast should be one of basic or premium
    @Parcelize
    internal data class Type(
        val type: LandForecastType
    ) : ForecastRequestOption() {
        /**
         * Returns the land forecast type, Basic or Premium, held by this option.
         */
        fun locationType() = type
    }

    // The location of the forecast
    @Parcelize
    internal data class Location(
        val location: WeatherLocationOption,
    ) : ForecastRequestOption() {
        /**
         * Returns either the GPS location or a fixed point.
         */
        fun location() = location
    }
}
