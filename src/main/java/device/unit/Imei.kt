/*
 * A value class around an unsigned Long; its companion hosts extension factories such as
 * parseImei.
 */
package device.unit

data class Imei(val value: ULong) {
    companion object
}
