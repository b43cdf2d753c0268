/*
 * Data-class implementation of the preset message contract, so instances compare and copy by all
 * seven fields.
 */
package app.db.inreach

import device.unit.Imei

data class PresetMessageEntity(
        override val id: Long,
        override val recipients: Addresses?,
        override val message: String,
        override val facebook: Boolean,
        override val twitter: Boolean,
        override val mapShare: Boolean,
        override val deviceImei: Imei,
) : PresetMessage2 {

    companion object
}
