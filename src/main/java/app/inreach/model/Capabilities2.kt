/*
 * Holds a fixed set of capability values: a protocol version, sets of forecast types and
 * providers, and an optional location count. Equality and hashing are written out by hand over all
 * four fields, so two instances match only when every field matches.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.Weather

class Capabilities2(
    val maxProtocolVersion: UInt,
    val forecastTypes: Set<Weather.Forecast.Type>,
    val forecastProviders: Set<Weather.Forecast.Provider>,
    val maxLocationCount: UInt?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Capabilities2) return false
        // The forecast sets compare by content, so iteration order does not affect equality.
        if (maxProtocolVersion != other.maxProtocolVersion) return false
        if (forecastTypes != other.forecastTypes) return false
        if (forecastProviders != other.forecastProviders) return false
        if (maxLocationCount != other.maxLocationCount) return false
        return true
    }

    override fun hashCode(): Int {
        var result = maxProtocolVersion.hashCode()
        result = 31 * result + forecastTypes.hashCode()
        result = 31 * result + forecastProviders.hashCode()
        // A null location count hashes as 0, so null and a count with hash 0 give the same term.
        result = 31 * result + (maxLocationCount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The label in the string reads "Capabilities", without the 2.
        return "Capabilities(maxProtocolVersion=$maxProtocolVersion, forecastTypes=$forecastTypes, forecastProviders=$forecastProviders, maxLocationCount=$maxLocationCount)"
    }
}
