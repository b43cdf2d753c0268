/*
 * Implements the special-address contract; as a plain class it compares by identity, not by field
 * values.
 */
package app.db.inreach

import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import device.unit.Imei
import java.util.EnumSet

class SpecialAddressedEntity(
        override val deviceImei: Imei,
        override val specialAddresses: EnumSet<SpecialAddress>?
) : SpecialAddressed {

    companion object
}
