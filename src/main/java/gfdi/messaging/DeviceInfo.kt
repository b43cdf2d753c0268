/*
 * Read-only description of a connected device: its identity, software version, Bluetooth
 * addresses, configuration flags and connection id.
 */
package gfdi.messaging

interface DeviceInfo {
   val deviceName: String
   val bluetoothLimitation: Int
   val softwareVersion: Int
   val unitId: Long
   val productNumber: Int
   val btcMacAddress: String?
   val bleMacAddress: String?
   val configurationFlags: Set<Int>
   val isDualBluetoothConnection: Boolean
   val connectionId: String
}
