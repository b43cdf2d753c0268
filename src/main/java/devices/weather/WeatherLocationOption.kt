package devices.weather

import android.os.Parcelable
import geomath.ParcelableGeoPoint2d
import kotlinx.parcelize.Parcelize
import java.util.UUID

// The location for the weather forecast request
sealed class WeatherLocationOption : Parcelable {
    // Use the current location from GPS
    @Parcelize
    class MyLocation : WeatherLocationOption() {
        /**
         * MyLocation holds no state, so all instances are equal.
         */
        override fun equals(other: Any?) = other is MyLocation

        /**
         * Hashing by class keeps equal instances hashing alike.
         */
        override fun hashCode() = MyLocation::class.java.hashCode()
    }

    // Use a fixed location
    @Parcelize
    data class Fixed(
        val uuid: UUID?,
        val point: ParcelableGeoPoint2d,
        val name: String?,
        val fromMapPick: Boolean = false
    ) : WeatherLocationOption()
}
