package device.connection

import gfdi.messaging.DeviceInfo

/**
 * Holds information about a connection.
 *
 * @see [gfdi.messaging.DeviceInfo]
 */
class ConnectionInfo(
    override val connectionId: String,
    override val unitId: Long,
    override val productNumber: Int,
    override val deviceName: String,
    override val softwareVersion: Int,
    override val isDualBluetoothConnection: Boolean,
    override val bluetoothLimitation: Int,
    override val configurationFlags: Set<Int>,
    override val bleMacAddress: String?,
    override val btcMacAddress: String?,
    val originalConfiguration: Set<Int>,
    val usesFitForConfiguration: Boolean,
    val queuedDownloadPayload: ByteArray?,
    val protocolVersion: Int
) : DeviceInfo
