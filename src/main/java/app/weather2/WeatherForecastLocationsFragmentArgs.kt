/*
 * Carries the single required unitIdLong navigation argument for the weather forecast locations
 * screen. It is moved to and from a Bundle under the key "unitIdLong", and equality and hashing
 * depend on that value alone.
 */
package app.weather2

import android.os.Bundle
import androidx.navigation.NavArgs

public data class WeatherForecastLocationsFragmentArgs(

    public val unitIdLong: Long,

    ) : NavArgs {

    @Suppress("CAST_NEVER_SUCCEEDS")
    public fun toBundle(): Bundle {

        val __outBundle = Bundle()

        __outBundle.putLong("unitIdLong", this.unitIdLong)

        return __outBundle

    }

    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other == null || other !is WeatherForecastLocationsFragmentArgs) return false

        if (unitIdLong != other.unitIdLong) return false

        return true

    }

    override fun hashCode(): Int {

        var __result = 0

        // With one field, the 31-multiplier step starts from zero, so the hash is just
        // unitIdLong.hashCode().
        __result = 31 * __result + unitIdLong.hashCode()

        return __result

    }

    public companion object {

        @JvmStatic

        public fun fromBundle(bundle: Bundle): WeatherForecastLocationsFragmentArgs {

            bundle.setClassLoader(WeatherForecastLocationsFragmentArgs::class.java.classLoader)

            val __unitIdLong : Long

            // The containsKey check is needed because getLong returns 0 for a missing key, and
            // that would be indistinguishable from a real zero id.
            if (bundle.containsKey("unitIdLong")) {

                __unitIdLong = bundle.getLong("unitIdLong")

            } else {

                throw IllegalArgumentException("Required argument \"unitIdLong\" is missing and does not have an android:defaultValue")

            }

            return WeatherForecastLocationsFragmentArgs(__unitIdLong)

        }

    }

}
