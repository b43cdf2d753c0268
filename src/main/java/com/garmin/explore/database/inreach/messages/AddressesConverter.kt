/*
 * Turns Addresses into comma-separated text of each address value, and turns such text back into
 * Addresses.
 */
package com.garmin.explore.database.inreach.messages

import app.db.inreach.Addresses
import app.db.inreach.MessageAddress

internal object AddressesConverter {
    @JvmStatic
    fun addressesToString(addresses: Addresses?): String? {
        return addresses?.run { set.joinToString(separator = ",") { it.value } }
    }

    @JvmStatic
    fun parseAddresses(commaDelimitedAddresses: String?): Addresses? {
        // Null or empty text gives null; otherwise each comma-separated piece becomes a
        // MessageAddress, so "a,b,a" yields two addresses once the set drops the repeat.
        return commaDelimitedAddresses
            ?.takeIf(String::isNotEmpty)
            ?.run { split(",").map(::MessageAddress).toSet() }
            ?.let(::Addresses)
    }
}
