/*
 * Maps each TrackingState constant to an Int code through trackingStateToCode, handing all
 * constants and that mapping to EnumNumConverter.
 */
package com.garmin.explore.database.inreach.livetrack

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.TrackingState
import di.providers.trackingStateToCode

internal class LocationDataDbInReachTrackingStateTypeConverter : EnumNumConverter<TrackingState, Int>(TrackingState.values(), TrackingState::trackingStateToCode)
