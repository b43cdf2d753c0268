package database3

import androidx.room.TypeConverter
import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import java.util.EnumSet

/**
 * Convert to/from a comma separated string for the [EnumSet] of [SpecialAddress].
 */
object SpecialAddressConverter {
    /** Convert [SpecialAddress] `commaDelimitedSpecialAddresses` string into an [EnumSet] value. */
    @TypeConverter
    fun parseSpecialAddresses(commaDelimitedSpecialAddresses: String?): EnumSet<SpecialAddress>? {
        // Null and empty input both give null, because EnumSet.copyOf throws on an empty
        // collection. Each comma-separated entry must be an exact constant name, otherwise valueOf
        // throws.
        return commaDelimitedSpecialAddresses
            ?.takeIf { it.isNotEmpty() }
            ?.let { specialAddressesString ->
                EnumSet.copyOf(specialAddressesString.split(",").map { specialAddressValueString ->
                    SpecialAddress.valueOf(specialAddressValueString)
                })
            }
    }

    /** Convert [SpecialAddress] [EnumSet] into a comma separated string value. */
    @TypeConverter
    fun formatSpecialAddresses(specialAddresses: EnumSet<SpecialAddress>?): String? {
        // An empty set formats to "", which parses back to null rather than an empty set.
        return specialAddresses?.joinToString(",")
    }
}
