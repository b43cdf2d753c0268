package app.library.entity

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import device.unit.UnitId

interface DeviceDao {

    fun saveDevice(device: DeviceEntity?)

    fun getDevice(unitId: UnitId?): DeviceEntity?

    fun removeDevice(unitId: UnitId)

    /**
     * Suspend counterpart of getDevice; requires a non-null UnitId where getDevice accepts null.
     */
    suspend fun fetchDevice(unitId: UnitId): DeviceEntity?

    fun observeDeviceUnitIds() : rs.g_2<List<UnitId>?>

    fun hasActiveSync(unitId: UnitId) : Boolean

    fun observeDeviceUnits() : rs.q_2<List<UnitId>?>

    fun observeDevices() : rs.q_2<List<DeviceEntity>?>

    /**
     * The observed value is nullable, while checkDeviceEnabled returns a non-null Boolean.
     */
    fun observeDeviceEnabled(unitId: UnitId?) : rs.g_2<Boolean?>

    suspend fun checkDeviceEnabled(unitId: UnitId?): Boolean

    fun observeSyncCapabilities(unitId: UnitId?): rs.g_2<List<ExploreLibrarySyncService.SyncCapability?>>

    suspend fun fetchSyncCapabilities(unitId: UnitId): List<ExploreLibrarySyncService.SyncCapability?>?

    suspend fun clearAllDevices()

    suspend fun enableDeviceSync(unitId: UnitId?)

    suspend fun disableDeviceSync(unitId: UnitId?)

    /**
     * Takes no unitId, so the result is not scoped to one device.
     */
    fun observeCapabilityEnabled(capability: ExploreLibrarySyncService.SyncCapability?): rs.q_2<Boolean?>

    suspend fun setSyncCapabilities(unitId: UnitId?, capabilities: Set<ExploreLibrarySyncService.SyncCapability?>?)

    suspend fun updateDevice(device: DeviceEntity?)

    suspend fun refreshDevices()

    suspend fun forgetDevice(unitId: UnitId?)

}
