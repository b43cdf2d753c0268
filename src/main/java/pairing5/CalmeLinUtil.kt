package pairing5

import com.garmin.device.pairing.devices.DeviceInfoDTO

/**
 * Helpers over a device's stored XML.
 */
object CalmeLinUtil {

    private val softwareVersion = Regex("<SoftwareVersion>\\s*(\\d+)\\s*</SoftwareVersion>")

    /**
     * True when the device runs newer software than its stored XML describes (or no stored XML
     * gives a version), so the XML must be read again.
     */
    @JvmStatic
    fun needsFirmwareUpdate(device: DeviceInfoDTO, storedXml: ByteArray?): Boolean {
        if (storedXml == null || storedXml.isEmpty()) return true
        val stored = softwareVersion.find(String(storedXml, Charsets.UTF_8))?.groupValues?.get(1)?.toIntOrNull()
            ?: return true
        return device.softwareVersion > stored
    }
}
