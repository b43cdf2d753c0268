/*
 * Copies a unit's Capabilities2 fields into a WeatherCapabilityImpl and passes it to the writer's
 * save.
 */
package app.weather.entity

import app.inreach.model.Capabilities2
import device.unit.UnitId

suspend fun CapabilityWriter.saveCapability(unitId: UnitId, capabilities: Capabilities2) = save(
    WeatherCapabilityImpl.create(
        unitId, capabilities.maxProtocolVersion, capabilities.forecastTypes, capabilities.forecastProviders, capabilities.maxLocationCount
    )
)
