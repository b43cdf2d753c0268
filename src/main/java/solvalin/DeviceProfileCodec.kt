/*
 * Declares conversion of a DeviceProfile to and from a JSON string.
 */
package solvalin

import com.garmin.device.datatypes.DeviceProfile

import org.json.JSONException

interface DeviceProfileCodec {
    fun fromJson(json: String): DeviceProfile?

    @Throws(JSONException::class)
    fun toJson(deviceProfile: DeviceProfile): String
}
