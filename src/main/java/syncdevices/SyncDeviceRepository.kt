package syncdevices

import device.model.DeviceManager
import device.model.DeviceStateSource
import device.model.PairedDevice
import devicelink.ConnectionState
import io.reactivex.Observable

/**
 * The paired devices as the sync scheduler sees them: their connection events, and which of them
 * to sync. Any change to the local data is a change each paired device has yet to receive.
 */
class SyncDeviceRepository(
    private val deviceManager: DeviceManager,
    private val deviceStateSource: DeviceStateSource
) {

    fun observeConnectionEvents(): Observable<ConnectionState> = deviceStateSource.syncStateFlow

    fun getDevicesWithChanges(): List<PairedDevice> = deviceManager.getDeviceSet().toList()

    fun findDevice(address: String): PairedDevice? = deviceManager.getDeviceByMac(address)

    fun getRegisteredDevices(): List<PairedDevice> = deviceManager.getDeviceSet().toList()
}
