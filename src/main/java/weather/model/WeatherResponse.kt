/*
 * Holds the weather for one location: current conditions, day and hour forecasts and alerts, with
 * two timestamps and two flags marking data taken from the mobile cache. All state is set through
 * the constructor. Afterwards only the current-conditions timestamp, conditions, alerts and the
 * two cache flags can be changed through setters. equals and hashCode cover all nine fields, so
 * two responses are equal only when every field matches.
 */
package weather.model

import android.location.Location
import app.weather.dto.CurrentConditions
import app.weather.dto.DayForecast
import app.weather.dto.HourForecast
import app.weather.dto.WeatherAlert

/**
 * Class holding all weather at a specific location.
 */
class WeatherResponse {

    private var isFromMobileCache: Boolean = false
    private var areCurrentConditionsFromMobileCache: Boolean = false
    /**
     * Timestamp, location and both forecast lists have no initializer, so Kotlin requires the
     * constructor to assign them, which it does.
     */
    private var timestamp: Long
    private var currentConditionsTimestamp: Long // when are current conditions actually from

    private var location: Location // which location does this forecast apply for

    private var conditions: CurrentConditions? = null // current weather conditions
    private var dayForecasts: List<DayForecast>? // forecast for a list of days
    private var hourForecasts: List<HourForecast>? // forecasts for a list of hours
    private var alerts: List<WeatherAlert>? = null // any weather alerts at this location

    /**
     * @param dayForecasts List of daily/day forecasts
     * @param hourForecasts List of hourly forecasts
     * @param currentConditionsTimestamp timestamp of current weather conditions
     * @param conditions Current weather condition at this date time
     */
    constructor(
        isFromMobileCache: Boolean = false,
        areCurrentConditionsFromMobileCache: Boolean = false,
        timestamp: Long,
        currentConditionsTimestamp: Long,
        location: Location,
        conditions: CurrentConditions? = null,
        dayForecasts: List<DayForecast>? = null,
        hourForecasts: List<HourForecast>? = null,
        alerts: List<WeatherAlert>? = null
    ) {
        // Every field is assigned from the parameters, including the two flags whose declarations
        // already default to false.
        this.timestamp = timestamp
        this.currentConditionsTimestamp = currentConditionsTimestamp
        this.location = location
        this.conditions = conditions
        this.dayForecasts = dayForecasts
        this.hourForecasts = hourForecasts
        this.alerts = alerts
        this.isFromMobileCache = isFromMobileCache
        this.areCurrentConditionsFromMobileCache = areCurrentConditionsFromMobileCache
    }

    /**
     * This is the only timestamp with a setter; the overall timestamp stays fixed after
     * construction.
     */
    fun setCurrentConditionsTimestamp(currentConditionsTimestamp: Long) {
        this.currentConditionsTimestamp = currentConditionsTimestamp
    }

    /**
     * Lists every field except location, so two unequal responses for different locations can
     * print the same text.
     */
    override fun toString(): String {
        return "WeatherResponse(isFromMobileCache=$isFromMobileCache, areCurrentConditionsFromMobileCache=$areCurrentConditionsFromMobileCache, timestamp=$timestamp, currentConditionsTimestamp=$currentConditionsTimestamp, conditions=$conditions dayForecasts=$dayForecasts, hourForecasts=$hourForecasts, alerts=$alerts)"
    }

    /**
     * Compares fields one by one and returns false at the first mismatch. Conditions and lists are
     * compared with their own equals, and null matches only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeatherResponse) return false

        if (isFromMobileCache != other.isFromMobileCache) return false
        if (areCurrentConditionsFromMobileCache != other.areCurrentConditionsFromMobileCache) return false
        if (timestamp != other.timestamp) return false
        if (currentConditionsTimestamp != other.currentConditionsTimestamp) return false
        if (location != other.location) return false
        if (conditions != other.conditions) return false
        if (dayForecasts != other.dayForecasts) return false
        if (hourForecasts != other.hourForecasts) return false
        if (alerts != other.alerts) return false

        return true
    }

    /**
     * Combines fields in the same order as equals, multiplying by 31 before each addition.
     * Booleans count as 1 or 0 and null members as 0. For example, with both flags true the first
     * two steps give 1, then 31 * 1 + 1 = 32.
     */
    override fun hashCode(): Int {
        var result = if (isFromMobileCache) 1 else 0
        result = 31 * result + (if (areCurrentConditionsFromMobileCache) 1 else 0)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + currentConditionsTimestamp.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + (conditions?.hashCode() ?: 0)
        result = 31 * result + (dayForecasts?.hashCode() ?: 0)
        result = 31 * result + (hourForecasts?.hashCode() ?: 0)
        result = 31 * result + (alerts?.hashCode() ?: 0)
        return result
    }

    fun getAlerts(): List<WeatherAlert>? = alerts
    fun getConditions(): CurrentConditions? = conditions
    fun getDayForecasts(): List<DayForecast>? = dayForecasts
    fun getHourForecasts(): List<HourForecast>? = hourForecasts
    fun getLocation(): Location = location
    fun getTimestamp(): Long = timestamp
    /**
     * These setters change fields that equals and hashCode read, so a response must not be mutated
     * while it serves as a key in a hash-based set or map.
     */
    fun setAlerts(alerts: List<WeatherAlert>?) { this.alerts = alerts }
    fun setAreCurrentConditionsFromMobileCache(value: Boolean) { areCurrentConditionsFromMobileCache = value }
    fun setConditions(conditions: CurrentConditions?) { this.conditions = conditions }
    fun setFromMobileCache(value: Boolean) { isFromMobileCache = value }
}
