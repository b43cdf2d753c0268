/*
 * Wraps a 32-bit unsigned value; its companion hosts the extension factories above.
 */
package device.unit

data class UnitId(val value: UInt) {
    companion object
}
