/*
 * Maps each TrackingPointInfo.PointType constant to an Int code through pointTypeToCode, handing
 * all constants and that mapping to EnumNumConverter.
 */
package com.garmin.explore.database.inreach.livetrack

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.TrackingPointInfo
import di.providers.pointTypeToCode

internal class LocationDataDbInReachPointTypeConverter : EnumNumConverter<TrackingPointInfo.PointType, Int>(TrackingPointInfo.PointType.values(), TrackingPointInfo.PointType::pointTypeToCode)
