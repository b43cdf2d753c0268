/*
 * Adapts DeviceDTO.l to the DeviceParser interface, returning null instead of throwing when
 * parsing fails.
 */
package pairing.json

import com.garmin.device.pairing.devices.DeviceDTO
import device.parser.DeviceParser
import org.json.JSONObject

class JsonDeviceParser : DeviceParser {
    override fun parseDevice(json: JSONObject): DeviceDTO? {
        return try {
            DeviceDTO.l(json)
        } catch (e: Exception) {
            null
        }
    }
}
