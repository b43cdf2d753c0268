/*
 * Combines the connected unit ids from the device manager, the stored device list and the sync
 * lock state into one SyncAndConnectionStates. A new snapshot is emitted whenever any of the three
 * changes, once each has emitted at least once.
 */
package app.devices2

import app.library.entity.DeviceDao
import app.library.entity.DeviceEntity
import app.sync.SyncLockState
import com.garmin.explore.sync.library.SyncLockService
import com.garmin.explore.sync.library.SyncLockType
import device.model.DeviceManager
import device.unit.UnitId
import io.reactivex.Observable

internal class DeviceSyncStateProvider(val deviceDao: DeviceDao,
                                       val remoteDeviceManager: DeviceManager,
                                       val syncLockService: SyncLockService) {

    fun observeDeviceSyncState(): Observable<SyncAndConnectionStates> {
        val devices = deviceDao.observeDevices()

        // Until the lock service emits, the sync lock is treated as unlocked.
        val syncLockStates = syncLockService
                .lockStream
                .startWith(SyncLockState(SyncLockType.UNLOCKED))

        // Because the startWith gives the lock stream an initial value, only the connected unit
        // ids and the device list hold back the first emission.
        return Observable.combineLatest(remoteDeviceManager.connectedUnitIdsFlow,
                devices,
                syncLockStates, { connectedDeviceUnitIds, deviceSyncHistory, syncLockState ->
            combineSyncState(connectedDeviceUnitIds, deviceSyncHistory, syncLockState)
        })
    }

    companion object {
        private fun combineSyncState(connectedDeviceUnitIds: Set<UnitId>,
                                     deviceSyncHistory: List<DeviceEntity>?,
                                     syncLockState: SyncLockState): SyncAndConnectionStates {
            // A null device list is passed on as an empty list, so consumers never receive null.
            return SyncAndConnectionStates(connectedDeviceUnitIds,
                    deviceSyncHistory.orEmpty(),
                    syncLockState)
        }
    }
}
