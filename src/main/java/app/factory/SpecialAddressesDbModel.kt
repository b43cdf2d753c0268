/*
 * Turns a web SocialAddresses model into a database SpecialAddressed record for one device, using
 * toSpecialAddresses.
 */
package app.factory

import app.db.inreach.SpecialAddressed
import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import com.garmin.explore.sync.SocialAddresses
import device.unit.Imei
import java.util.EnumSet

internal data class SpecialAddressesDbModel(
    override val specialAddresses: EnumSet<SpecialAddress>?,
    override val deviceImei: Imei,
) : SpecialAddressed {

    /**
     * The whole web model is converted in one call, and the IMEI is passed through unchanged.
     */
    constructor(
        webModel: SocialAddresses,
        deviceImei: Imei,
    ) : this(
        specialAddresses = toSpecialAddresses(webModel),
        deviceImei = deviceImei,
    )
}
