/*
 * Keeps XML bytes and a UUID for each connection in a concurrent in-memory map, keyed by the
 * device's connection id.
 */
package device.store

import gfdi.messaging.DeviceInfo
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class MapXmlStore : XmlStore {
    private val xmlByConnection = ConcurrentHashMap<String, Pair<ByteArray?, UUID?>>()

    override fun getXml(device: DeviceInfo): Pair<ByteArray?, UUID?> {
        // An unknown connection yields a pair of nulls rather than null.
        return xmlByConnection.get(device.connectionId) ?: Pair(null, null)
    }

    override fun putXml(device: DeviceInfo, updatedXml: Pair<ByteArray?, UUID?>) {
        xmlByConnection[device.connectionId] = updatedXml
    }
}
