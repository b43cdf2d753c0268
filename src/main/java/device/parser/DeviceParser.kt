package device.parser

import com.garmin.device.pairing.devices.DeviceDTO
import org.json.JSONObject

/**
 * Reads one device of the account's registered-device list; null when the entry can't be read.
 */
interface DeviceParser {
    fun parseDevice(json: JSONObject): DeviceDTO?
}
