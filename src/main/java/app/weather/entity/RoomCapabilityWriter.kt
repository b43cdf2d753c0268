/*
 * Saves capabilities through a DAO that only takes WeatherCapabilityImpl: save casts the entity
 * when it already is one, otherwise rebuilds it through create, then awaits insert.
 */
package app.weather.entity

class RoomCapabilityWriter(private val roomDao: CapabilityDao) : CapabilityWriter {

    fun WeatherCapability.toImpl() = this as? WeatherCapabilityImpl
        ?: WeatherCapabilityImpl.create(
            unitId,
            maxProtocolVersion,
            forecastTypes,
            forecastProviders,
            maxLocationCount,
        )

    override suspend fun save(entity: WeatherCapability) = roomDao.insert(entity.toImpl())

    interface CapabilityDao {
        suspend fun insert(entity: WeatherCapabilityImpl)
    }
}
