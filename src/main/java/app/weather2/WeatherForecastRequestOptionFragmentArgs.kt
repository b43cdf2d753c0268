/*
 * Carries the arguments of the forecast request option screen and rebuilds them from a navigation
 * Bundle. fromBundle sets the bundle's class loader first, then reads each key only when it is
 * present. A missing key therefore yields the constructor defaults: a null option and false for
 * isFromMessenger.
 */
package app.weather2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import devices.weather.ForecastRequestOption
import java.io.Serializable

data class WeatherForecastRequestOptionFragmentArgs(
    val option: ForecastRequestOption? = null,
    val isFromMessenger: Boolean = false
): NavArgs
{
    companion object
    {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WeatherForecastRequestOptionFragmentArgs
        {
            // The class loader must be set before reading, or Android may fail to find the
            // option's class while unparcelling it.
            bundle.classLoader = WeatherForecastRequestOptionFragmentArgs::class.java.classLoader
            val option =
                if (bundle.containsKey("option")) {
                    // This runtime check throws UnsupportedOperationException if
                    // ForecastRequestOption is neither Parcelable nor Serializable.
                    if (Parcelable::class.java.isAssignableFrom(ForecastRequestOption::class.java) ||
                        Serializable::class.java.isAssignableFrom(ForecastRequestOption::class.java)
                    ) {
                        // The cast is to a nullable type, so a present key holding null gives a
                        // null option instead of an exception.
                        bundle.get("option") as ForecastRequestOption?
                    } else
                        throw UnsupportedOperationException(
                            ForecastRequestOption::class.java.name + " must implement Parcelable or Serializable or must" +
                                    " be an Enum."
                        )
                } else null
            val isFromMessenger =
                if (bundle.containsKey("isFromMessenger")) bundle.getBoolean("isFromMessenger") else false
            return WeatherForecastRequestOptionFragmentArgs(option, isFromMessenger)
        }
    }

    // The result is written out by hand in the same form as the default data class text.
    override fun toString(): String {
        return "WeatherForecastRequestOptionFragmentArgs(option=$option, isFromMessenger=$isFromMessenger)"
    }
}
