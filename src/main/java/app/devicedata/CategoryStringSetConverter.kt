/*
 * Room type converter that stores a CategoryStringSet as its mobile-core string and parses that
 * string back when a row is read.
 */
package app.devicedata

import androidx.room.TypeConverter
import app.device.CategoryStringSet
import com.garmin.explore.devicedefs.pairing.fromMobileCoreString
import com.garmin.explore.devicedefs.pairing.mobileCoreString

object CategoryStringSetConverter {
    @JvmStatic
    @TypeConverter
    fun parseCategoryStringSet(value: String?): CategoryStringSet? =
        CategoryStringSet.fromMobileCoreString(value)

    /**
     * A null set becomes a null column value rather than a string.
     */
    @JvmStatic
    @TypeConverter
    fun formatCategoryStringSet(value: CategoryStringSet?): String? = value?.mobileCoreString()
}
