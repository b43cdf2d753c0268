package com.garmin.explore.database.inreach.livetrack

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.GpsFixType
import di.providers.gpsFixToCode

/** Number converter for GpsFixType */
internal class LocationDataDbGpsFixTypeTypeConverter : EnumNumConverter<GpsFixType, Int>(
    GpsFixType.values(),
    GpsFixType::gpsFixToCode
)
