/*
 * Link state: connected or classic-connected states carry device info; disconnected carries only
 * the device address.
 */
package devicelink

import com.garmin.device.pairing.devices.DeviceInfoDTO

sealed class ConnectionState {
    data class Connected(val deviceInfoDTO: DeviceInfoDTO) : ConnectionState()
    data class ClassicDeviceConnected(val deviceInfoDTO: DeviceInfoDTO) : ConnectionState()
    data class Disconnected(val deviceAddress: String) : ConnectionState()
}
