/*
 * Thread description that has no UUID yet; only the unit and emergency flag are required, and
 * toThreadEntity assigns the UUID.
 */
package app.db.inreach

import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import device.unit.UnitId
import java.util.EnumSet

data class UnresolvedThread(
    val deviceUnitId: UnitId,
    val isEmergency: Boolean,
    val addresses: Addresses? = null,
    val presetId: Int? = null,
    val specialAddresses: EnumSet<SpecialAddress>? = null,
    val unresolvedAddresses: UnresolvedAddresses? = null,
)
