package pairing3

import android.content.Context
import com.garmin.device.filetransfer.core.agent.xml.CalmeLinReadAgent
import com.garmin.device.pairing.PairingState
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.setup.operations.ConfigurePermissionsUtil
import com.garmin.device.pairing.devices.PairableDevice
import device.store.XmlStore
import gfdi.messaging.DeviceInfo
import java.util.UUID

/**
 * getXml and putXml are redeclared abstract below, so every implementation must provide its own
 * XML storage.
 */
interface PairingDeviceCallbacks : XmlStore {

    /**
     * Retrieves a map of unitId's and device names for the given [deviceUnitId]
     *
     * @param deviceUnitId Unit identifier for the device
     * @return Map of unitId's and device names for the given [deviceUnitId]
     */
    fun getDeviceUnitNames(deviceUnitId: Long): MutableMap<Int, String>

    /**
     * Start the Worker for pairing
     */
    fun startPairingFlow(
        pairingState: PairingState,
        context: Context,
        macAddress: String,
        callback: PairingResultCallback<Void?>?
    )

    /**
     * No-op by default, so feature changes are dropped unless this is overridden.
     */
    fun setDeviceFeature(device: DeviceInfo, features: Int, enabled: Boolean) {
    }

    fun getDeviceFeatureValue(device: DeviceInfo, feature: Int): Long {
        // -1 is what callers get when this is not overridden.
        return -1
    }

    fun isFeatureEnabled(device: DeviceInfo, feature: Int): Boolean {
        // A null answer from the permission lookup counts as disabled.
        return ConfigurePermissionsUtil.isFeatureEnabled(device, feature) ?: false
    }

    fun loadDeviceSettings(
        context: Context,
        unitId: Long,
        deviceName: String?,
        callback: PairingResultCallback<Void?>?
    )

    fun registerDevice(
        deviceInfoDTO: DeviceInfoDTO,
        deviceName: String?,
        pairableDevice: PairableDevice?,
        longTermKey: ByteArray?,
        ediv: ByteArray?,
        rand: ByteArray?
    )

    /**
     * No-op by default, so long term keys are not kept unless this is overridden.
     */
    fun storeLongTermKey(macAddress: String, ediv: ByteArray, rand: ByteArray, ltk: ByteArray) {
    }

    /**
     * Stores the updated device XML through [putXml], using UUID(0, 65533) as its id,
     * unless [CalmeLinReadAgent] flags the device's connection.
     *
     * @param device The device whose data we're storing
     * @param updatedXml The updated device xml data
     */
    fun storeDeviceData(device: DeviceInfo, updatedXml: ByteArray) {
        // When this check on the connection id returns true, nothing is stored and the call
        // returns silently.
        if (!CalmeLinReadAgent.hasCachingAgent(device.connectionId)) {
            // Every XML stored here gets the same fixed id, whatever its content.
            putXml(device, Pair(updatedXml, UUID(0L, 65533L)))
        }
    }

    /**
     * Forget the specified [unitId]'s device
     *
     * @param unitId UnitId for the device to be forgotten
     */
    fun forgetDevice(unitId: Long)

    override fun getXml(device: DeviceInfo): Pair<ByteArray, UUID>
    override fun putXml(device: DeviceInfo, dataAndId: Pair<ByteArray?, UUID?>)

    /**
     * Whether or not the device is already registered
     *
     * @param deviceUnitId UnitId for the device
     * @return whether the device is registered
     */
    fun isDeviceRegistered(deviceUnitId: Long): Boolean


    /** Called on Completion of a Pairing Session
     */
    fun interface PairingResultCallback<T> {
        /**
         * Declared as a fun interface so callers can pass a lambda.
         */
        fun onResult(result: T)
    }

}
