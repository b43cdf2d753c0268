package com.garmin.explore.database.inreach.livetrack

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.LocationData
import di.providers.dataTypeToCode

/** Number converter for LocationData.DataType */
internal class LocationDataDbDataTypeTypeConverter : EnumNumConverter<LocationData.DataType, Int>(
    LocationData.DataType.values(),
    LocationData.DataType::dataTypeToCode
)
