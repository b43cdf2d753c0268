/*
 * Converts a DeviceProfile to a flat JSON object and back using org.json, with the key names kept
 * in the companion object so both directions use the same keys. fromJson turns any JSONException
 * into a null result, whether it comes from malformed text or from a missing or mistyped key.
 * toJson lets a JSONException reach the caller. The codec holds no state.
 */
package solvalin

import com.garmin.device.datatypes.DeviceProfile

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonDeviceProfileCodec : DeviceProfileCodec {
    /**
     * Every key except dualPairingMacAddress is required. A missing key, or a value that can't be
     * coerced to the requested type, makes the get call throw, and the method returns null rather
     * than a partly filled profile.
     */
    override fun fromJson(json: String): DeviceProfile? {
        try {
            val jsonObject = JSONObject(json)
            val unitId = jsonObject.getLong(UNIT_ID_KEY)
            val productNumber = jsonObject.getInt(PRODUCT_NUMBER_KEY)
            val deviceName = jsonObject.getString(DEVICE_NAME_KEY)
            val softwareVersion = jsonObject.getInt(SOFTWARE_VERSION_KEY)
            val macAddress = jsonObject.getString(MAC_ADDRESS_KEY)
            val connectionType = jsonObject.getInt(CONNECTION_TYPE_KEY)
            val configurationJsonArray = jsonObject.getJSONArray(CONFIGURATION_KEY)
            // A set drops repeated flags and keeps no order, so the array [4, 4, 2] becomes {2,
            // 4}.
            val configurationFlags = HashSet<Int>()

            for (i in 0 until configurationJsonArray.length()) {
                configurationFlags.add(configurationJsonArray.getInt(i))
            }

            // An absent key gives null. On Android, toJson's put with a null value leaves the key
            // out, so a null address comes back as null after a round trip.
            val dualPairingMacAddress = jsonObject.optString(DUAL_PAIRING_MAC_ADDRESS_KEY, null)
            val isMultiLinkSupported = jsonObject.getBoolean(SUPPORTS_MULTI_LINK_KEY)
            val bluetoothLimitations = jsonObject.getInt(BLUETOOTH_LIMITATIONS_KEY)

            return DeviceProfile(
                unitId,
                productNumber,
                deviceName,
                softwareVersion,
                macAddress,
                connectionType,
                configurationFlags,
                dualPairingMacAddress, // This can be null, which is allowed
                isMultiLinkSupported,
                bluetoothLimitations,
            )
        } catch (_: JSONException) {
            return null
        }
    }

    @Throws(JSONException::class)
    override fun toJson(deviceProfile: DeviceProfile): String {
        val jsonObject = JSONObject()
        jsonObject.put(UNIT_ID_KEY, deviceProfile.unitId)
        jsonObject.put(PRODUCT_NUMBER_KEY, deviceProfile.productNumber)
        jsonObject.put(DEVICE_NAME_KEY, deviceProfile.deviceName)
        jsonObject.put(SOFTWARE_VERSION_KEY, deviceProfile.softwareVersion)
        jsonObject.put(MAC_ADDRESS_KEY, deviceProfile.macAddress)
        jsonObject.put(CONNECTION_TYPE_KEY, deviceProfile.connectionType)
        // Writes the flag set as a JSON array, with elements in the set's iteration order.
        jsonObject.put(CONFIGURATION_KEY, JSONArray(deviceProfile.configurationFlags))
        jsonObject.put(DUAL_PAIRING_MAC_ADDRESS_KEY, deviceProfile.dualPairingMacAddress)
        jsonObject.put(SUPPORTS_MULTI_LINK_KEY, deviceProfile.isMultiLinkSupported)
        jsonObject.put(BLUETOOTH_LIMITATIONS_KEY, deviceProfile.bluetoothLimitation)

        return jsonObject.toString()
    }

    /**
     * These keys are used for both reading and writing. Renaming a value here makes fromJson
     * return null for JSON written with the old key.
     */
    companion object {
        private const val UNIT_ID_KEY = "unitId"
        private const val PRODUCT_NUMBER_KEY = "productNumber"
        private const val DEVICE_NAME_KEY = "deviceName"
        private const val SOFTWARE_VERSION_KEY = "softwareVersion"
        private const val MAC_ADDRESS_KEY = "macAddress"
        private const val CONNECTION_TYPE_KEY = "connectionType"
        private const val CONFIGURATION_KEY = "configuration"
        private const val DUAL_PAIRING_MAC_ADDRESS_KEY = "dualPairingMacAddress"
        private const val SUPPORTS_MULTI_LINK_KEY = "supportsMultiLink"
        private const val BLUETOOTH_LIMITATIONS_KEY = "bluetoothLimitation"
    }
}
