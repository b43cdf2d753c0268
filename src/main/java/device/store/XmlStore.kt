/*
 * Abstracts storing and fetching a device's XML bytes together with a UUID.
 */
package device.store

import gfdi.messaging.DeviceInfo
import java.util.UUID

interface XmlStore {
    fun getXml(device: DeviceInfo): Pair<ByteArray?, UUID?>
    fun putXml(device: DeviceInfo, updatedXml: Pair<ByteArray?, UUID?>)
}
