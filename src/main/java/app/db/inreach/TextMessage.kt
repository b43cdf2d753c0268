/*
 * Contract for a device's stored text with a numeric id.
 */
package app.db.inreach

import device.unit.Imei

interface TextMessage {
    val id: Long
    val text: String
    val deviceImei: Imei
}
