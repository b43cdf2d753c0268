/*
 * Names one group of devices and holds its DeviceDetails entries, the shape getExploreDeviceList
 * returns.
 */
package account

interface DeviceGroup {
    val groupName: String
    val devices: List<DeviceDetails>
}
