package app.weather2

import android.os.Bundle
import androidx.navigation.NavArgs
import devices.weather.ForecastRequestResponseStatus

/**
 * The arguments of the forecast request's error screen (the graph's forecastRequestError destination): the unit,
 * the request's response status, the location's uuid (null for my location) and the time the request was sent.
 */
data class WeatherForecastRequestErrorFragmentArgs(
    val unitIdLong: Long,
    val responseStatus: ForecastRequestResponseStatus,
    val locationUuidString: String?,
    val requestTime: Long
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WeatherForecastRequestErrorFragmentArgs {
            bundle.classLoader = WeatherForecastRequestErrorFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("unitIdLong")) {
                throw IllegalArgumentException("Required argument \"unitIdLong\" is missing and does not have an android:defaultValue")
            }
            val responseStatus = bundle["responseStatus"] as ForecastRequestResponseStatus?
                ?: throw IllegalArgumentException("Argument \"responseStatus\" is marked as non-null but was passed a null value.")
            if (!bundle.containsKey("requestTime")) {
                throw IllegalArgumentException("Required argument \"requestTime\" is missing and does not have an android:defaultValue")
            }
            return WeatherForecastRequestErrorFragmentArgs(
                bundle.getLong("unitIdLong"),
                responseStatus,
                bundle.getString("locationUuidString"),
                bundle.getLong("requestTime")
            )
        }
    }
}
