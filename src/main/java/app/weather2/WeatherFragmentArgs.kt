package app.weather2

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of a location's forecast screen (the graph's weatherDetails destination): the unit and the
 * location's uuid (null for my location).
 */
data class WeatherFragmentArgs(
    val unitIdLong: Long,
    val uuidString: String?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WeatherFragmentArgs {
            bundle.classLoader = WeatherFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("unitIdLong")) {
                throw IllegalArgumentException("Required argument \"unitIdLong\" is missing and does not have an android:defaultValue")
            }
            if (!bundle.containsKey("uuidString")) {
                throw IllegalArgumentException("Required argument \"uuidString\" is missing and does not have an android:defaultValue")
            }
            return WeatherFragmentArgs(bundle.getLong("unitIdLong"), bundle.getString("uuidString"))
        }
    }
}
