/*
 * Declares storage and observation of device records keyed by UnitId. Calls save, update, remove
 * and forget records, switch sync on or off for a device, and store the set of sync capabilities
 * for each device. Reads come in three forms: blocking calls, suspend fetches, and RxJava Flowable
 * or Observable streams for callers that react to changes.
 */
package app.library.entity

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import device.unit.UnitId

interface DeviceDao {

    fun saveDevice(device: DeviceEntity?)

    fun getDevice(unitId: UnitId?): DeviceEntity?

    fun removeDevice(unitId: UnitId)

    suspend fun fetchDevice(unitId: UnitId): DeviceEntity?

    fun observeDeviceUnitIds() : io.reactivex.Flowable<List<UnitId>?>

    /**
     * Blocking Boolean check with no suspend or stream counterpart here.
     */
    fun hasActiveSync(unitId: UnitId) : Boolean

    fun observeDeviceUnits() : io.reactivex.Observable<List<UnitId>?>

    fun observeDevices() : io.reactivex.Observable<List<DeviceEntity>?>

    fun observeDeviceEnabled(unitId: UnitId?) : io.reactivex.Flowable<Boolean?>

    /**
     * Suspend one-shot form of observeDeviceEnabled. It returns a non-null Boolean, while the
     * stream emits null-able values.
     */
    suspend fun checkDeviceEnabled(unitId: UnitId?): Boolean

    fun observeSyncCapabilities(unitId: UnitId?): io.reactivex.Flowable<List<ExploreLibrarySyncService.SyncCapability?>>

    suspend fun fetchSyncCapabilities(unitId: UnitId): List<ExploreLibrarySyncService.SyncCapability?>?

    suspend fun clearAllDevices()

    suspend fun enableDeviceSync(unitId: UnitId?)

    suspend fun disableDeviceSync(unitId: UnitId?)

    fun observeCapabilityEnabled(capability: ExploreLibrarySyncService.SyncCapability?): io.reactivex.Observable<Boolean?>

    /**
     * Capabilities are passed as a Set, so a capability given twice arrives once.
     */
    suspend fun setSyncCapabilities(unitId: UnitId?, capabilities: Set<ExploreLibrarySyncService.SyncCapability?>?)

    suspend fun updateDevice(device: DeviceEntity?)

    suspend fun refreshDevices()

    suspend fun forgetDevice(unitId: UnitId?)

}
