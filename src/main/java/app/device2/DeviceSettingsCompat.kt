/*
 * Holds a logger for one device connection, tagged with that connection's id, next to an optional
 * current-time manager that other code in the module can read.
 */
package app.device2

import gfdi.handlers.CurrentTimeManager
import gfdi.messaging.DeviceInfo
import gfdi.messaging.LogFormatter
import org.slf4j.LoggerFactory

internal class DeviceSettingsCompat(deviceInfo: DeviceInfo, internal val timeManager: CurrentTimeManager?) {
    val logger = LoggerFactory.getLogger(LogFormatter.format("GDI#", "SetDeviceSettingsCompat", this, deviceInfo.connectionId))
}
