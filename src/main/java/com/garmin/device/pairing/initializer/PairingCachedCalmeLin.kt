package com.garmin.device.pairing.initializer

import device.store.MapXmlStore
import device.store.XmlStore
import gfdi.messaging.DeviceInfo
import java.util.UUID

/**
 * Device XML cached while pairing, kept per connection for the life of the process. Callers create
 * it by reflection, so every instance reads and writes the one shared cache.
 */
class PairingCachedCalmeLin : XmlStore {

    override fun getXml(device: DeviceInfo): Pair<ByteArray?, UUID?> = cache.getXml(device)

    override fun putXml(device: DeviceInfo, updatedXml: Pair<ByteArray?, UUID?>) {
        cache.putXml(device, updatedXml)
    }

    private companion object {
        val cache = MapXmlStore()
    }
}
