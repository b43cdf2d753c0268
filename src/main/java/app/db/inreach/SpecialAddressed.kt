/*
 * Contract for an item tied to a device and to an optional set of special addresses.
 */
package app.db.inreach

import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import device.unit.Imei
import java.util.EnumSet

interface SpecialAddressed {
    val specialAddresses: EnumSet<SpecialAddress>?
    val deviceImei: Imei
}
