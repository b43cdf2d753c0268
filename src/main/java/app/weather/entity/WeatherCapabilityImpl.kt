package app.weather.entity

import com.garmin.explore.devicedefs.smart.Weather.Forecast
import device.unit.UnitId
import app.convert.maskToSet
import app.convert.setToMask

// Forecast types and providers are stored as bit masks over the enum values
data class WeatherCapabilityImpl(
    override val unitId: UnitId,
    val maxProtocolVersionInt: Int,
    val forecastTypesInt: Int,
    val forecastProvidersInt: Int,
    val maxLocationCountInt: Int?,
) : WeatherCapability {

    /**
     * toUInt keeps the bits, so a stored -1 reads back as 4294967295; it undoes the toInt in
     * create.
     */
    override val maxProtocolVersion: UInt = maxProtocolVersionInt.toUInt()
    /**
     * Decoding uses the same values() array as the encoding in create, so the set round-trips only
     * while both sides pass the same array.
     */
    override val forecastTypes: Set<Forecast.Type> = forecastTypesInt.maskToSet(Forecast.Type.values())
    override val forecastProviders: Set<Forecast.Provider> = forecastProvidersInt.maskToSet(Forecast.Provider.values())
    /**
     * A null column yields a null count rather than zero.
     */
    override val maxLocationCount: UInt? = maxLocationCountInt?.toUInt()

    companion object {
        // Builds the stored form from typed values; it is the only shown path that encodes the
        // sets into masks.
        fun create(
            unitId: UnitId,
            maxProtocolVersion: UInt,
            forecastTypes: Set<Forecast.Type>,
            forecastProviders: Set<Forecast.Provider>,
            maxLocationCount: UInt?,
        ) = WeatherCapabilityImpl(
            unitId,
            maxProtocolVersion.toInt(),
            forecastTypes.setToMask(Forecast.Type.values()),
            forecastProviders.setToMask(Forecast.Provider.values()),
            maxLocationCount?.toInt(),
        )
    }
}
