/*
 * Exposes four read-only boolean capability flags for a device; implementations supply each value.
 */
package devicefeatures

interface DeviceCapabilities {
    val isDualBluetooth: Boolean
    val isSecurePairingSupported: Boolean
    val isAuthSupported: Boolean
    val isReadyForSync: Boolean
}
