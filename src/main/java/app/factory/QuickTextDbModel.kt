/*
 * Wraps a web quick text as a database TextMessage for one device.
 */
package app.factory

import app.db.inreach.TextMessage
import com.garmin.explore.sync.QuickTextMessage
import device.unit.Imei
import device.unit.parseImei

internal data class QuickTextDbModel(
    override val id: Long,
    override val text: String,
    override val deviceImei: Imei,
) : TextMessage {

    /**
     * The !! makes construction throw if the IMEI string does not parse.
     */
    constructor(
        webModel: QuickTextMessage,
        deviceImei: String,
    ) : this(
        id = webModel.messageId.toLong(),
        text = webModel.text,
        deviceImei = Imei.parseImei(deviceImei)!!,
    )
}
