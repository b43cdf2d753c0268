/*
 * Turns a web preset message into a database PresetMessage2 record tied to one device.
 */
package app.factory

import app.db.inreach.Addresses
import app.db.inreach.PresetMessage2
import app.db.inreach.toAddresses
import com.garmin.explore.sync.PresetMessage
import device.unit.Imei

internal data class PresetMessageDbModel(
    override val id: Long,
    override val recipients: Addresses?,
    override val message: String,
    override val facebook: Boolean,
    override val twitter: Boolean,
    override val mapShare: Boolean,
    override val deviceImei: Imei,
) : PresetMessage2 {

    /**
     * Maps the web model field by field. The messageId is widened with toLong, recipients are
     * converted by toAddresses into the nullable Addresses field, and the IMEI is passed through
     * unchanged.
     */
    constructor(
        webModel: PresetMessage,
        deviceImei: Imei,
    ) : this(
        id = webModel.messageId.toLong(),
        recipients = webModel.recipients.toAddresses(),
        message = webModel.message,
        facebook = webModel.facebook,
        twitter = webModel.twitter,
        mapShare = webModel.mapShare,
        deviceImei = deviceImei,
    )
}
