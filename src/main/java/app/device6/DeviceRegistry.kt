/*
 * Looks up, by MAC string, a device's two capabilities and its DeviceInfo, each nullable.
 */
package app.device6

import app.device.comm.FileSender
import app.device.comm.XmlReader2
import gfdi.messaging.DeviceInfo

internal interface DeviceRegistry {
  fun getUploadCapability(mac: String): XmlReader2?
  fun getItemCapability(mac: String): FileSender?
  fun getDeviceInfo(mac: String): DeviceInfo?
}
