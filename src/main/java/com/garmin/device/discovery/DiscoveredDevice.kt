/*
 * Holds what is known about one discovered Bluetooth device and converts it between BLE scan
 * results, another DiscoveryDevice, JSON text and Android Parcels. fromScanResult builds an
 * instance by reading the product number, the service data, the unit id and the advertised name
 * from a ScanRecord. toJson and fromJson must agree on key names, and writeToParcel and CREATOR
 * must agree on field order, or round trips break. The companion's comparator orders devices by
 * signal strength for display or selection.
 */
package com.garmin.device.discovery

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.os.Parcel
import android.os.Parcelable
import com.garmin.device.discovery.scan.GarminGenericServiceData
import discovery.DiscoveryDevice
import discovery.deviceName
import java.util.Comparator
import org.json.JSONException
import org.json.JSONObject
import scanrecord.ScanRecordReader

/**
 * A data class that holds Device information.
 */
class DiscoveredDevice(
    override val friendlyName: String,
    override val macAddress: String,
    override val productNumber: String,
    val device: BluetoothDevice,
    val serviceDataOptions: Int? = null,
    val passkey: String? = null,
    val antId: Long? = null,
    override val unitId: Long? = null,
    override val modelType: String? = null,
    override val rssi: Int? = null,
    var btcMacAddress: String? = null,
) : Parcelable, DiscoveryDevice {

    /**
     * Satisfies the DiscoveryDevice interface by returning the constructor's device, so both names
     * refer to the same object.
     */
    override val bluetoothDevice: BluetoothDevice
        get() = device

    /**
     * @param existingDevice The [DiscoveryDevice] to fill this class from
     * @param btDevice The [BluetoothDevice] with the same mac address as [existingDevice]
     * @throws IllegalArgumentException if `existingDevice.getMacAddress()` is not the same as `btDevice.getAddress()`
     */
    @Throws(IllegalArgumentException::class)
    constructor(
        existingDevice: DiscoveryDevice,
        btDevice: BluetoothDevice
    ) : this(
        friendlyName = existingDevice.friendlyName,
        macAddress = existingDevice.macAddress,
        productNumber = existingDevice.productNumber ?: "",
        device = btDevice,
        serviceDataOptions = (existingDevice as? DiscoveredDevice)?.serviceDataOptions,
        passkey = (existingDevice as? DiscoveredDevice)?.passkey,
        antId = (existingDevice as? DiscoveredDevice)?.antId,
        unitId = existingDevice.unitId,
        modelType = existingDevice.modelType,
        rssi = null,
        btcMacAddress = existingDevice.deviceName
    ) {
        // Runs after the primary constructor has copied the fields and throws
        // IllegalArgumentException on a mismatch. The copy sets rssi to null and turns a null
        // productNumber into "". It keeps serviceDataOptions, passkey and antId only when
        // existingDevice is itself a DiscoveredDevice. btcMacAddress comes from the deviceName
        // extension.
        require(existingDevice.macAddress == btDevice.address) { "Mac address mismatch between DiscoveredDevice and BluetoothDevice" }
    }

    /**
     * Produces a json object string with the keys friendlyName, macAddress, productNumber and device,
     * plus every optional field that is non-null.
     *
     * Key     |     Value
     * -----------------
     * friendlyName | [friendlyName]
     * macAddress | [macAddress]
     * productNumber | [productNumber]
     * device | json with key mAddress with value of mac address of device
     * serviceDataOptions | if non-null
     * passkey | if non-null
     * antId | if non-null
     * unitId | if non-null
     * modelType | if non-null
     * rssi | if non-null
     * btcAddress | [btcMacAddress] if non-null
     * @return A json string of the data from this object
     */
    fun toJson(): String = JSONObject().apply {
        // These key names are the ones fromJson reads back; note that btcMacAddress is stored
        // under "btcAddress".
        put("friendlyName", friendlyName)
        put("macAddress", macAddress)
        put("productNumber", productNumber)
        // Only the address of the BluetoothDevice is stored; fromJson rebuilds the device object
        // from this address through the default adapter.
        put("device", JSONObject().put("mAddress", device.address))
        // Null optionals are left out instead of written as JSON null, so fromJson's has() checks
        // turn them back into null.
        serviceDataOptions?.let { put("serviceDataOptions", it) }
        passkey?.let { put("passkey", it) }
        antId?.let { put("antId", it) }
        unitId?.let { put("unitId", it) }
        this@DiscoveredDevice.modelType?.let { put("modelType", it) }
        this@DiscoveredDevice.rssi?.let { put("rssi", it) }
        btcMacAddress?.let { put("btcAddress", it) }
    }.toString()

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    /**
     * Every one of the eleven fields takes part, including rssi, so two scans of the same device
     * at different signal strengths are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiscoveredDevice) return false

        if (friendlyName != other.friendlyName) return false
        if (macAddress != other.macAddress) return false
        if (productNumber != other.productNumber) return false
        if (device != other.device) return false
        if (serviceDataOptions != other.serviceDataOptions) return false
        if (passkey != other.passkey) return false
        if (antId != other.antId) return false
        if (unitId != other.unitId) return false
        if (modelType != other.modelType) return false
        if (rssi != other.rssi) return false
        if (btcMacAddress != other.btcMacAddress) return false

        return true
    }

    /**
     * Combines the same fields as equals in the usual 31-multiplier chain, with 0 for each null,
     * so that equal objects give equal hashes; change both methods together.
     */
    override fun hashCode(): Int {
        var result = friendlyName.hashCode()
        result = 31 * result + macAddress.hashCode()
        result = 31 * result + productNumber.hashCode()
        result = 31 * result + device.hashCode()
        result = 31 * result + (serviceDataOptions?.hashCode() ?: 0)
        result = 31 * result + (passkey?.hashCode() ?: 0)
        result = 31 * result + (antId?.hashCode() ?: 0)
        result = 31 * result + (unitId?.hashCode() ?: 0)
        result = 31 * result + (modelType?.hashCode() ?: 0)
        result = 31 * result + (rssi?.hashCode() ?: 0)
        result = 31 * result + (btcMacAddress?.hashCode() ?: 0)
        return result
    }

    /**
     * Tests the lowest bit only: 5 (binary 101) gives true, 4 gives false, and null gives false
     * without reaching the bit test.
     */
    fun hasServiceDataFlag(): Boolean = ((serviceDataOptions != null) && (serviceDataOptions and 0x1) == 0x1)

    override fun toString(): String =
        "DiscoveredDevice(" +
            "friendlyName=$friendlyName, " +
            "macAddress=$macAddress, " +
            "productNumber=$productNumber, " +
            "device=$device, " +
            "serviceDataOptions=$serviceDataOptions, " +
            "passkey=$passkey, " +
            "antId=$antId, " +
            "unitId=$unitId, " +
            "modelType=$modelType, " +
            "rssi=$rssi, " +
            "btcMacAddress=$btcMacAddress" +
            ")"

    /**
     * The write order must match the read order in CREATOR exactly. Strings are written directly
     * because writeString accepts null. Nullable numbers are written as a presence int followed by
     * the value only when that int is 1.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(friendlyName)
        writeString(macAddress)
        writeString(productNumber)
        writeParcelable(device, flags)
        // For example, serviceDataOptions 7 writes the ints 1 then 7, while null writes a single 0
        // and nothing else.
        if (serviceDataOptions == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(serviceDataOptions)
        }
        writeString(passkey)
        if (antId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(antId)
        }
        if (unitId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(unitId)
        }
        writeString(modelType)
        if (rssi == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(rssi)
        }
        writeString(btcMacAddress)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscoveredDevice> = object : Parcelable.Creator<DiscoveredDevice> {
            // Arguments are evaluated left to right, so each presence int is read before its value
            // and the reads follow writeToParcel's order. The first four reads use !! because
            // writeToParcel writes those fields from non-null properties.
            override fun createFromParcel(source: Parcel): DiscoveredDevice = DiscoveredDevice(
                friendlyName = source.readString()!!,
                macAddress = source.readString()!!,
                productNumber = source.readString()!!,
                device = source.readParcelable<BluetoothDevice>(DiscoveredDevice::class.java.classLoader)!!,
                serviceDataOptions = if (source.readInt() == 0) null else source.readInt(),
                passkey = source.readString(),
                antId = if (source.readInt() == 0) null else source.readLong(),
                unitId = if (source.readInt() == 0) null else source.readLong(),
                modelType = source.readString(),
                rssi = if (source.readInt() == 0) null else source.readInt(),
                btcMacAddress = source.readString()
            )

            // Required by the Parcelable.Creator contract; returns an array of nulls for the
            // platform to fill.
            override fun newArray(size: Int): Array<DiscoveredDevice?> = arrayOfNulls(size)
        }

        /**
         * Exposes the single shared comparator instance rather than creating a new one on each
         * access.
         */
        val comparator: Comparator<DiscoveryDevice>
            get() = COMPARATOR

        private val COMPARATOR = Comparator<DiscoveryDevice> { o1, o2 -> compareByRssi(o1, o2) }

        // Strongest signal first; devices without an rssi come before those with one
        private fun compareByRssi(o1: DiscoveryDevice, o2: DiscoveryDevice): Int {
            return when {
                // For example, rssi -40 against -70 reaches compareValues(-70, -40), which is
                // negative, so -40 sorts first. Two null values, or two equal values, compare as
                // 0.
                o1.rssi == o2.rssi -> 0
                o1.rssi == null -> -1
                o2.rssi == null -> 1
                else -> compareValues(o2.rssi, o1.rssi)
            }
        }

        /**
         * Parses a json object string into a [DiscoveredDevice]
         *
         * @param json A non-null string of [DiscoveredDevice] in json format. See [DiscoveredDevice.toJson]
         * for more details on the serialization format.
         * @return `null` if failed to parse [DiscoveredDevice] or instance of `DiscoveredDevice`
         */
        fun fromJson(json: String): DiscoveredDevice? {
            // A missing required key or a value of the wrong type throws JSONException, which is
            // turned into a null result.
            try {
                val obj = JSONObject(json)

                val friendlyName = obj.getString("friendlyName")
                val macAddress = obj.getString("macAddress")
                val productNumber = obj.getString("productNumber")
                // The default adapter turns the stored address back into a BluetoothDevice, so the
                // result depends on the adapter of the device running this code.
                val device = BluetoothAdapter.getDefaultAdapter()
                    .getRemoteDevice(obj.getJSONObject("device").getString("mAddress"))

                return DiscoveredDevice(
                    friendlyName = friendlyName,
                    macAddress = macAddress,
                    productNumber = productNumber,
                    device = device,
                    serviceDataOptions = if (obj.has("serviceDataOptions")) obj.getInt("serviceDataOptions") else null,
                    passkey = if (obj.has("passkey")) obj.getString("passkey") else null,
                    antId = if (obj.has("antId")) obj.getLong("antId") else null,
                    unitId = if (obj.has("unitId")) obj.getLong("unitId") else null,
                    modelType = if (obj.has("modelType")) obj.getString("modelType") else null,
                    rssi = if (obj.has("rssi")) obj.getInt("rssi") else null,
                    btcMacAddress = if (obj.has("btcAddress")) obj.getString("btcAddress") else null
                )
            } catch (ignored: JSONException) {
                return null
            }
        }

        /**
         * Creates a [DiscoveredDevice] from a [ScanResult]
         * @param result Scan result to parse data from
         * @param nameFormatter Maps the product number to the model type of the [DiscoveredDevice];
         * a `null` result discards the scan result
         * @return `null` if unable to parse or an instance of `DiscoveredDevice` otherwise.
         */
        @SuppressLint("MissingPermission")
        fun fromScanResult(result: ScanResult?, nameFormatter: ((String) -> String?)? = null): DiscoveredDevice? {
            // Each of these three reads ends the parse with null if it fails, so a device is only
            // produced when the scan record has a product number and parsable service data.
            val scanRecord = result?.scanRecord ?: return null
            val productNumber = ScanRecordReader.readInt(scanRecord) ?: return null
            val data = GarminGenericServiceData.parse(scanRecord) ?: return null

            var friendlyName: String? = null
            // The formatter's output becomes modelType, not friendlyName, despite the local's
            // name. A null return discards the scan result, while an exception is swallowed and
            // leaves modelType null.
            if (nameFormatter != null) {
                try {
                    friendlyName = nameFormatter.invoke(productNumber.toString())
                        ?: return null
                } catch (ignored: Exception) {
                }
            }
            // The unit id is optional; a null here is kept rather than rejecting the device.
            val unitId = ScanRecordReader.readLong(scanRecord)
            // Prefers the name inside the scan record and falls back to the device's cached name;
            // with neither, the result is null.
            val deviceName = scanRecord.deviceName ?: (result.device.name ?: return null)
            // The mac address comes from the scanned device itself, so macAddress and
            // device.address always match on this path.
            val macAddress = result.device.address

            // The advertised name fills friendlyName, rssi comes from this scan, and btcMacAddress
            // keeps its default of null.
            return DiscoveredDevice(
                friendlyName = deviceName,
                macAddress = macAddress,
                productNumber = productNumber.toString(),
                device = result.device,
                serviceDataOptions = data.serviceDataOptions,
                passkey = data.passkey,
                antId = data.antId,
                unitId = unitId,
                modelType = friendlyName,
                rssi = result.rssi
            )
        }
    }
}
