/*
 * Read-only device description in which only unitId is non-null; every other property may be
 * absent.
 */
package app.device

import device.unit.UnitId

interface DeviceInfo {
    val displayName: String?
    val description: String?
    val serialNumber: String?
    val capabilities: ByteArray?
    val firmwareName: String?
    val unitId: UnitId
    val partNumber: String?
    val productNumber: String?
    val softwareVersion: String?
}
