/*
 * Describes a device's preset message: its id, optional recipients, text and three sharing flags.
 */
package app.db.inreach

import device.unit.Imei

interface PresetMessage2 {
    val id: Long
    val recipients: Addresses?
    val message: String
    val facebook: Boolean
    val twitter: Boolean
    val mapShare: Boolean
    val deviceImei: Imei
}
