/*
 * Stored message thread for one device unit, keyed by a UUID, whose recipients may be resolved,
 * special or unresolved addresses, or a preset.
 */
package app.db.inreach

import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import device.unit.UnitId
import java.util.EnumSet
import java.util.UUID

data class ThreadEntity(
    val uuid: UUID,
    val deviceUnitId: UnitId,
    val addresses: Addresses?,
    val isEmergency: Boolean,
    val presetId: Int?,
    val specialAddresses: EnumSet<SpecialAddress>?,
    val unresolvedAddresses: UnresolvedAddresses?,
) {
    /**
     * The empty companion gives extension functions a ThreadEntity.Companion receiver.
     */
    companion object
}
