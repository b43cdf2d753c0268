/*
 * Room type converter that stores a DeviceConnectionType as its mobile-core string and parses it
 * back on read. A null value maps to a null column.
 */
package app.devicedata

import androidx.room.TypeConverter
import app.device.mobileCoreString
import app.device.parseDeviceConnectionType
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType

object ConnectionTypeConverter {
    @JvmStatic
    @TypeConverter
    fun parseConnectionType(value: String?): DeviceConnectionType? =
        DeviceConnectionType.parseDeviceConnectionType(value)

    @JvmStatic
    @TypeConverter
    fun formatConnectionType(value: DeviceConnectionType?): String? = value?.mobileCoreString()
}
