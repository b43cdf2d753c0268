/*
 * Builds the paired device by reflectively instantiating PairingCachedCalmeLin. Any Throwable, or
 * an instance that is not an XmlStore, gives null.
 */
package app.device6

import com.garmin.device.pairing.initializer.PairingCachedCalmeLin
import device.store.XmlStore

/**
 * Provider for PairingCachedCalmeLin
 */
internal class PairingCachedDeviceProvider : PairedDeviceProvider {
  override fun createPairedDevice(): XmlStore? {
    return try {
      PairingCachedCalmeLin::class.java.newInstance() as? XmlStore
    } catch (e: Throwable) {
      null
    }
  }
}
