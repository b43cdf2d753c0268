/*
 * Lists the one-off requests a forecast screen can emit: dismiss, close, open a location, or
 * refresh with given settings. The two objects are singletons and compare by identity. The two
 * classes that carry data define equals and hashCode by hand, so two requests with the same values
 * compare equal.
 */
package app.weather2

import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption
import java.util.UUID

sealed class ForecastEffect {
    object DismissEffect : ForecastEffect()

    /**
     * The internal constructor limits creation to this module; a null UUID is allowed and hashes
     * as 0.
     */
    class OpenLocationEffect internal constructor(
        val locationUuid: UUID?
    ) : ForecastEffect() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is OpenLocationEffect) {
                return false
            }

            if (locationUuid != other.locationUuid) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return locationUuid?.hashCode() ?: 0
        }

        override fun toString(): String =
            "OpenLocationViewEffect(" +
                    "locationUuid=" + locationUuid +
                    ")"
    }

    /**
     * Bundles everything a refresh needs: the land forecast type, whether marine data is wanted,
     * and the location.
     */
    class RefreshEffect internal constructor(
        val type: LandForecastType,
        val marineEnabled: Boolean,
        val location: WeatherLocationOption
    ) : ForecastEffect() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is RefreshEffect) {
                return false
            }

            if (type != other.type) {
                return false
            }

            if (marineEnabled != other.marineEnabled) {
                return false
            }

            if (location != other.location) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            // Combines the three fields with the usual multiply-by-31 scheme, counting
            // marineEnabled as 1 or 0.
            var result = type.hashCode()
            result = 31 * result + (if (marineEnabled) 1 else 0)
            result = 31 * result + location.hashCode()

            return result
        }

        override fun toString(): String =
            "RefreshEffect(" +
                    "type=" + type +
                    ", marineEnabled=" + marineEnabled +
                    ", location=" + location +
                    ")"
    }

    object CloseEffect : ForecastEffect()
}
