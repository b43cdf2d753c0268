/*
 * Gives EnumNumConverter every TrackingEventType value, with trackingEventTypeToCode supplying
 * each value's integer code.
 */
package com.garmin.lanvimex.database

import app.inreach.model.trackingEventTypeToCode
import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.TrackingEventType

class TrackingEventTypeConverter : EnumNumConverter<TrackingEventType, Int>(
    TrackingEventType.values(),
    { trackingEventTypeToCode() }
)
