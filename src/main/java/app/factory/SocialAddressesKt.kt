/*
 * Turns the boolean flags of a SocialAddresses into an EnumSet of database special addresses, with
 * null meaning none are set.
 */
package app.factory

import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import com.garmin.explore.sync.SocialAddresses
import java.util.EnumSet

fun toSpecialAddresses(addresses: SocialAddresses): EnumSet<SpecialAddress>?
 = addresses.toSpecialAddressSet()

fun SocialAddresses.toSpecialAddressSet(): EnumSet<SpecialAddress>? {
    val list = listOfNotNull(
        if (mapShare) SpecialAddress.MAPSHARE else null,
        if (facebook) SpecialAddress.FACEBOOK else null,
        if (twitter) SpecialAddress.TWITTER else null)
    // EnumSet.copyOf throws on an empty list, so an empty list returns null instead.
    return if (list.isEmpty()) null else EnumSet.copyOf(list)
}
