package database3

import androidx.room.TypeConverter
import app.db.inreach.UnresolvedAddresses

/**
 * Convert to/from a comma separated string for the [UnresolvedAddresses].
 */
object UnresolvedAddressConverter {
    /** Convert [UnresolvedAddresses] `commaDelimitedUnresolvedAddresses` string into an [UnresolvedAddresses] value. */
    @TypeConverter
    fun parseUnresolvedAddresses(commaDelimitedUnresolvedAddresses: String?): UnresolvedAddresses? {
        // Null or empty input gives null. "3,7,3" gives addresses {3, 7}, since duplicates
        // collapse. An entry that is not an integer, including one with spaces, throws
        // NumberFormatException.
        return commaDelimitedUnresolvedAddresses
            ?.takeIf { it.isNotEmpty() }
            ?.let { unresolvedAddressString ->
                UnresolvedAddresses(unresolvedAddressString.split(",").map { unresolvedAddressValueString ->
                    unresolvedAddressValueString.toInt()
                }.toSet())
            }
    }

    /** Convert [UnresolvedAddresses] into a comma separated string value. */
    @TypeConverter
    fun formatUnresolvedAddresses(unresolvedAddresses: UnresolvedAddresses?): String? {
        // An empty address set formats to "", which parses back to null.
        return unresolvedAddresses?.addresses?.joinToString(",")
    }
}
