/*
 * Holds one day's forecast summary: a start time, an optional icon, optional high and low
 * temperatures, precipitation type, chance and amount, and snowfall amount. Apart from startTime,
 * every field may be null, so a summary can carry only the fields a source supplied. Values are
 * stored as given, with no unit conversion or range checks. equals and hashCode compare all eight
 * fields.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.Weather

import java.util.Date

class ForecastDaySummary(
    val startTime: Date,
    val icon: Weather.Icon?,
    val highTempC: Float?,
    val lowTempC: Float?,
    val precipType: Weather.Precipitation?,
    val precipChancePercent: UInt?,
    val precipAmountMm: UInt?,
    val snowfallAmountMm: UInt?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ForecastDaySummary) return false
        // startTime is the only required field, so the hash starts from it directly and needs no
        // null fallback.
        if (startTime != other.startTime) return false
        if (icon != other.icon) return false
        if (highTempC != other.highTempC) return false
        if (lowTempC != other.lowTempC) return false
        if (precipType != other.precipType) return false
        // The unsigned fields compare by numeric value; a null and a 0 are different values here.
        if (precipChancePercent != other.precipChancePercent) return false
        if (precipAmountMm != other.precipAmountMm) return false
        if (snowfallAmountMm != other.snowfallAmountMm) return false
        return true
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (highTempC?.hashCode() ?: 0)
        result = 31 * result + (lowTempC?.hashCode() ?: 0)
        result = 31 * result + (precipType?.hashCode() ?: 0)
        // A null chance adds 0 to the hash, the same term as a chance of 0, yet equals still tells
        // them apart.
        result = 31 * result + (precipChancePercent?.hashCode() ?: 0)
        result = 31 * result + (precipAmountMm?.hashCode() ?: 0)
        result = 31 * result + (snowfallAmountMm?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ForecastDaySummary(startTime=$startTime, icon=$icon, highTempC=$highTempC, lowTempC=$lowTempC, precipType=$precipType, precipChancePercent=$precipChancePercent, precipAmountMm=$precipAmountMm, snowfallAmountMm=$snowfallAmountMm)"
    }
}
