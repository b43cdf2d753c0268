/*
 * A device feature that reports configuration flags, starts with a device and transport, and
 * closes.
 */
package gfdi.messaging

interface DeviceFeatureHandler {
   fun getConfiguration(): Set<Int>

   fun start(deviceInfo: DeviceInfo, transport: MessageTransport)

   fun close(context: String)
}
