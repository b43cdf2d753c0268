/*
 * Extensions that turn a preset's id into its code and its three sharing flags into a set of
 * special addresses.
 */
package app.db.inreach

import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import java.util.EnumSet

/**
 * The conversion keeps only the low 32 bits, so a negative id or one above the unsigned 32-bit
 * range wraps.
 */
val PresetMessage2.presetCode get() = id.toUInt()

fun PresetMessage2.toSpecialAddresses(): EnumSet<SpecialAddress> {
    val enabledSpecialAddresses = listOfNotNull(
        if (mapShare) SpecialAddress.MAPSHARE else null,
        if (facebook) SpecialAddress.FACEBOOK else null,
        if (twitter) SpecialAddress.TWITTER else null
    )
    // EnumSet.copyOf cannot infer the enum type from an empty collection
    return if (enabledSpecialAddresses.isEmpty()) {
        EnumSet.noneOf(SpecialAddress::class.java)
    } else {
        EnumSet.copyOf(enabledSpecialAddresses)
    }
}
