package app.protocol

import com.google.protobuf.ExtensionRegistryLite
import gfdi.messaging.DeviceInfo

/**
 * A device feature that talks protobuf over a connection: started with the connection's device and message
 * exchange (registering its extensions), closed when the connection ends.
 */
interface ProtobufChannel {
    /** The configuration ids of the feature. */
    val configuration: Set<Int>

    fun start(deviceInfo: DeviceInfo, messageExchange: ProtobufExchange, registry: ExtensionRegistryLite)

    fun close(reason: String?)
}
