/*
 * Declares the contract for managing paired units. It covers looking them up by unit id, MAC
 * address or type, and enabling, unpairing or forgetting them. It also covers storing bonding keys
 * and exposing per-unit connected and firmware-update state as flows, on top of the shared state
 * streams inherited from DeviceStateSource.
 */
package device.model

import android.content.Context
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.filetransfer.firmware.model.FileTransferNotSupportedException
import com.garmin.device.pairing.GarminDeviceType
import com.garmin.device.pairing.devices.DeviceInfoDTO
import device.unit.UnitId
import devicelink.ConnectionListener
import gfdi.messaging.DeviceInfo
import kotlinx.coroutines.flow.Flow

interface DeviceManager : DeviceStateSource {

    fun getDeviceSet(): Set<PairedDevice>

    fun getUnitIds(): Set<UnitId>

    fun getDevicesByType(deviceType: GarminDeviceType): List<PairedDevice>

    fun getDevicesByIds(registeredDevicesIds: List<UnitId>): List<PairedDevice>

    /**
     * May return null. findDeviceByMac is its suspending counterpart.
     */
    fun getDeviceByMac(macAddress: String): PairedDevice?

    fun reloadDevices()

    fun addDeviceProfile(deviceProfile: DeviceProfile)

    suspend fun setUnitEnabled(unitId: UnitId, enabled: Boolean)

    suspend fun getDeviceInfo(unitId: UnitId): DeviceInfo?

    fun clearAll()

    suspend fun unpairDevice(macAddress: String)

    suspend fun forgetUnit(unitId: UnitId)

    fun observeConnected(unitId: UnitId): Flow<Boolean>

    fun observeFirmwareUpdateAvailable(unitId: UnitId): Flow<Boolean>

    suspend fun findDeviceByMac(macAddress: String): PairedDevice?

    fun isMacPaired(remoteDeviceMacAddress: String): Boolean

    /**
     * Takes its arguments in the order rand, ltk, eDiv, which differs from the field order of
     * BondingKeys, and any of them may be null.
     */
    suspend fun storeBondingKeys(address: String, rand: ByteArray?, ltk: ByteArray?, eDiv: ByteArray?)

    fun initialize(context: Context)

    /**
     * Attach and detach use the same listener type, so a caller removes the same instance it
     * added.
     */
    fun attachSyncListener(listener: ConnectionListener)

    fun detachSyncListener(listener: ConnectionListener)

    fun isProfileSupported(deviceProfile: DeviceProfile): Boolean

    fun stopDiscovery()

    fun updateSyncState(listener: ConnectionListener)

    suspend fun setForeground(isForeground: Boolean)

    /**
     * Signals lack of support by throwing FileTransferNotSupportedException instead of returning a
     * value.
     */
    @Throws(FileTransferNotSupportedException::class)
    suspend fun checkFileTransferSupport(deviceInfo: DeviceInfo, preferCache: Boolean)

    /**
     * Suspends and returns the loaded set, whereas reloadDevices returns nothing.
     */
    suspend fun loadDevices(): Set<PairedDevice>

    fun saveDeviceInfo(deviceInfo: DeviceInfoDTO)
}
