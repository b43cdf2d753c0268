/*
 * Room type converter that stores a UnitId as a Long column through the unsigned-long helpers.
 * Nulls pass through unchanged in both directions.
 */
package app.devicedata

import androidx.room.TypeConverter
import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong

object UnitIdConverter {
    @JvmStatic
    @TypeConverter
    fun fromLong(value: Long?): UnitId? = value?.let { UnitId.unitIdFromLong(it) }

    @JvmStatic
    @TypeConverter
    fun toLong(imei: UnitId?): Long? = imei?.unitIdUnsignedLong()
}
