/*
 * Adds compatibility and support checks against device info to a device session.
 */
package app.device.session

import gfdi.messaging.DeviceInfo
import gfdi.messaging.DeviceSession

interface DeviceFilter : DeviceSession {
    fun isCompatible(deviceInfo: DeviceInfo): Boolean
    fun isSupported(deviceInfo: DeviceInfo): Boolean
}
