/*
 * Per-unit weather support: highest protocol version, forecast types and providers, and an
 * optional location limit.
 */
package app.weather.entity

import com.garmin.explore.devicedefs.smart.Weather.Forecast
import device.unit.UnitId

interface WeatherCapability {
    val unitId: UnitId
    val maxProtocolVersion: UInt
    val forecastTypes: Set<Forecast.Type>
    val forecastProviders: Set<Forecast.Provider>
    val maxLocationCount: UInt?
}
