package app.device6

import device.store.XmlStore

/**
 * Interface for providing a PairedDevice.
 */
internal interface PairedDeviceProvider {
    /**
     * May return null when no paired device store can be created.
     */
    fun createPairedDevice(): XmlStore?
}
