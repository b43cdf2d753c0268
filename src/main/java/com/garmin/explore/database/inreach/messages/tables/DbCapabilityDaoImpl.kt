package com.garmin.explore.database.inreach.messages.tables

import app.convert.setToMask
import app.db.inreach.DbCapabilityImpl as DbCapability
import app.db.inreach.DeviceCapabilityProvider
import app.db.inreach.ThreadRepository
import com.garmin.explore.devicedefs.smart.Capabilities
import device.unit.UnitId
import io.reactivex.Observable

/**
 * Implementation of [ThreadRepository] for saving and loading [DeviceCapabilityProvider] capabilities for unit ids,
 * stored as [DbCapability] entities
 *
 * @see DeviceCapabilityProvider
 */
class DbCapabilityDaoImpl(
  /**
   * Room dao implementation functions
   */
  private val roomDao: RoomCapabilityDao,

  /**
   * Set of [Capabilities.InReachCapability]s that are enabled.
   * Masking/Stripping the stored capability value with the enabled capabilities.
   */
  enabledInReachCapabilities: Set<Capabilities.InReachCapability>
) : ThreadRepository {
  /**
   * Computed once at construction, so later changes to the enabled set are not seen. Every read
   * ANDs the stored value with it, so disabled capabilities never reach callers.
   */
  private val capabilityMask = enabledInReachCapabilities.setToMask(Capabilities.InReachCapability.values())

  /**
   * Retrieve the capabilities of a unit from the [DeviceCapabilityProvider] repository
   * [unitId] - unitId of the capability you want to load.
   *
   * @see ThreadRepository.loadThread
   */
  override suspend fun loadThread(unitId: UnitId): DeviceCapabilityProvider? =
    roomDao.getByUnitId(unitId)?.let { it.maskCapabilities() }

  /**
   * Retrieve all capabilities from the [DeviceCapabilityProvider] repository and observe changes
   *
   * @see ThreadRepository.observeThreads
   */
  override fun observeThreads(): Observable<List<DeviceCapabilityProvider>> =
    roomDao.observeAll().map { list -> list.map { it.maskCapabilities() } }

  /**
   * Save a single [DbCapability]+[DeviceCapabilityProvider] object to the [DeviceCapabilityProvider] repository
   *
   * @see ThreadRepository.saveThread
   */
  override suspend fun saveThread(entity: DeviceCapabilityProvider) {
    // A DbCapability from loadThread or observeThreads is already masked, so saving it back
    // overwrites the stored value with the masked one. Those cleared bits stay cleared even if a
    // later instance enables more capabilities.
    roomDao.save(entity.toRoomEntity())
  }

  /**
   * Internal map function to mask capabilities with the enabled capabilities
   */
  fun DbCapability.maskCapabilities() =
    copy(inReachCapabilitiesInt = inReachCapabilitiesInt and capabilityMask)

  /**
   * Provides room database access functions
   */
  interface RoomCapabilityDao {
    /**
     * Fetch all [DbCapability] entities
     *
     * @return observable containing a list of [DbCapability] entities
     */
    fun observeAll(): Observable<List<DbCapability>>

    /**
     * Fetches a [DbCapability] entity with the specified [UnitId]
     *
     * @param unitId [UnitId] to search for in the database
     *
     * @return [DbCapability] if a row/record exists
     */
    suspend fun getByUnitId(unitId: UnitId): DbCapability?

    /**
     * Saves a [DbCapability] object to database
     *
     * @param entity [DbCapability] object to save to database
     */
    suspend fun save(entity: DbCapability)
  }

  /**
   * Converts to a [DbCapability] room entity, creating a new one unless it already is one
   */
  fun DeviceCapabilityProvider.toRoomEntity(): DbCapability {
    // DbCapability instances are stored as they are, keeping any masking. Other providers are
    // rebuilt from their capability properties.
    return when (this) {
      is DbCapability -> this
      else -> DbCapability.create(
        unitId = unitId,
        inReachCapabilities = inReachCapabilities,
        messagingCapabilities = messagingCapabilities,
        addressCapabilities = addressCapabilities,
        specialAddressCapabilities = specialAddressCapabilities,
        maxCasualMessageSize = maxCasualMessageSize,
        maxEmergencyMessageSize = maxEmergencyMessageSize,
        maxBinaryMessageSize = maxBinaryMessageSize
      )
    }
  }
}
