package com.garmin.explore.deviceinteraction.pairing

import android.content.Context
import com.garmin.device.pairing.PairingState
import com.garmin.device.pairing.database.CalmeLinHistoryDao
import com.garmin.device.pairing.database.ConnectCapabilitiesDao
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.device.pairing.database.SoftwareUpdateNotesDao
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.devices.PairableDevice
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import device.pairing.DeviceStore
import device.pairing.toTypedUnitId
import device.unit.UnitId
import device.unit.unitIdFromLong
import gfdi.messaging.DeviceInfo
import kotlinx.coroutines.runBlocking
import pairing3.PairingDeviceCallbacks
import pairing3.PairingDeviceCallbacks.PairingResultCallback
import pairing3.PairingInitializer
import java.util.UUID

/**
 * The app's side of the pairing library's device data: registered devices live in the device
 * cache, with their capabilities, the time their device XML was last saved and their software
 * update notes kept by unit id beside them.
 */
class ExplorePairingDatabaseDelegate(
    private val softwareUpdateNotesDao: SoftwareUpdateNotesDao,
    private val gcmCacheDevicesDao: GcmCacheDevicesDao,
    private val connectCapabilitiesDao: ConnectCapabilitiesDao,
    private val calmeLinHistoryDao: CalmeLinHistoryDao,
) : PairingDeviceCallbacks {

    private val deviceStore = DeviceStore(gcmCacheDevicesDao, connectCapabilitiesDao)

    /**
     * The unit's known addresses, keyed by connection type (0 BLE, 1 BTC).
     */
    override fun getDeviceUnitNames(deviceUnitId: Long): MutableMap<Int, String> {
        val names = mutableMapOf<Int, String>()
        gcmCacheDevicesDao.getDeviceGroupByUnitId(UnitId.unitIdFromLong(deviceUnitId))?.devices?.forEach { record ->
            val mac = record.macAddress
            val type = record.connectionType
            if (!mac.isNullOrEmpty() && type != null) {
                names[type.ordinal] = mac
            }
        }
        return names
    }

    /**
     * Hands the state to the pairing gateway, which starts pairing with its BLE device.
     */
    override fun startPairingFlow(
        pairingState: PairingState,
        context: Context,
        macAddress: String,
        callback: PairingResultCallback<Void?>?
    ) {
        PairingInitializer.gdiAdapter.setPairingState(pairingState)
        callback?.onResult(null)
    }

    /**
     * Nothing beyond the cached rows is kept as a device's settings, so the callback is answered
     * at once.
     */
    override fun loadDeviceSettings(
        context: Context,
        unitId: Long,
        deviceName: String?,
        callback: PairingResultCallback<Void?>?
    ) {
        callback?.onResult(null)
    }

    /**
     * Saves the device and its capabilities; a full set of bonding keys is kept on its BLE row.
     */
    override fun registerDevice(
        deviceInfoDTO: DeviceInfoDTO,
        deviceName: String?,
        pairableDevice: PairableDevice?,
        longTermKey: ByteArray?,
        ediv: ByteArray?,
        rand: ByteArray?
    ) {
        deviceStore.saveDevice(deviceInfoDTO)
        if (longTermKey != null && ediv != null && rand != null) {
            gcmCacheDevicesDao.getDeviceGroupByUnitId(deviceInfoDTO.toTypedUnitId())?.devices
                ?.filter { it.connectionType == DeviceConnectionType.BLE }
                ?.forEach {
                    gcmCacheDevicesDao.saveDevice(it.copy(gbleLongTermKey = longTermKey, gbleEdiv = ediv, gbleRand = rand))
                }
        }
    }

    /**
     * Removes the unit from the device cache and every table kept beside it.
     */
    override fun forgetDevice(unitId: Long) {
        val id = UnitId.unitIdFromLong(unitId)
        runBlocking {
            gcmCacheDevicesDao.unpairDeviceSuspend(id)
            connectCapabilitiesDao.deleteByUnitId(id)
            calmeLinHistoryDao.deleteByUnitId(id)
            softwareUpdateNotesDao.deleteSoftwareUpdateNotesForDevice(id)
        }
    }

    /**
     * Called once a device has been unpaired: what is still kept for the unit goes, then the
     * callback is answered.
     */
    fun notifyDeviceRemoved(
        context: Context,
        unitId: Long,
        productNumber: String?,
        callback: PairingResultCallback<Void?>?
    ) {
        forgetDevice(unitId)
        callback?.onResult(null)
    }

    /**
     * The device XML kept on the unit's first row, empty when none was saved. Every stored XML
     * carries the one id storeDeviceData gives it.
     */
    override fun getXml(device: DeviceInfo): Pair<ByteArray, UUID> {
        val xml = gcmCacheDevicesDao.getDeviceGroupByUnitId(UnitId.unitIdFromLong(device.unitId))
            ?.devices?.firstOrNull()?.garminCalmeLin
        return Pair(xml ?: ByteArray(0), UUID(0L, 65533L))
    }

    /**
     * Writes the XML on each of the unit's rows and records when it was saved.
     */
    override fun putXml(device: DeviceInfo, dataAndId: Pair<ByteArray?, UUID?>) {
        val id = UnitId.unitIdFromLong(device.unitId)
        gcmCacheDevicesDao.getDeviceGroupByUnitId(id)?.devices?.forEach {
            gcmCacheDevicesDao.saveDevice(it.copy(garminCalmeLin = dataAndId.first))
        }
        runBlocking { calmeLinHistoryDao.saveTimestamp(id, System.currentTimeMillis()) }
    }

    override fun isDeviceRegistered(deviceUnitId: Long): Boolean =
        runBlocking { gcmCacheDevicesDao.isDeviceAlreadyPaired(deviceUnitId) }
}
