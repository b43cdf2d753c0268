/*
 * Suspending sink for persisting a WeatherCapability, implemented by RoomCapabilityWriter.
 */
package app.weather.entity

interface CapabilityWriter {
    suspend fun save(entity: WeatherCapability)
}
