/*
 * Plain class implementation; equality is by identity, not field values.
 */
package app.db.inreach

import device.unit.Imei

class TextMessageEntity(
    override val id: Long,
    override val text: String,
    override val deviceImei: Imei
) : TextMessage {

    companion object
}
