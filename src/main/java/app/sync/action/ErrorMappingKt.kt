/*
 * Turns device response statuses and navigation state types into DeviceStatus values, folding the
 * calculation failures into one error type and marking GPS and connection errors as location
 * errors.
 */
package app.sync.action

import com.garmin.explore.devicedefs.smart.NavigationResponseStatus
import com.garmin.explore.devicedefs.smart.NavigationState
import com.garmin.explore.devicedefs.smart.NavigationState.StateType.*
import com.garmin.explore.deviceinteraction.navigation.ErrorType
import app.sync.action.DeviceStatus.Busy
import app.sync.action.DeviceStatus.Completed
import app.sync.action.DeviceStatus.DeviceError
import app.sync.action.DeviceStatus.Idle
import app.sync.action.DeviceStatus.Ok

/**
 * A missing status yields the same generic error as Failed, so callers never get null back from
 * this mapping.
 */
fun NavigationResponseStatus?.statusToResult(): DeviceStatus = when (this) {
    NavigationResponseStatus.NeedItem -> Busy
    NavigationResponseStatus.Calculating -> Ok
    NavigationResponseStatus.Failed -> DeviceError(ErrorType.Generic)
    null -> DeviceError(ErrorType.Generic)
}

/**
 * DeviceError.isLocationRelated reads this, so GpsOff, GpsNoFix and DeviceNotConnected errors make
 * a DeviceStatus count as resolved.
 */
val ErrorType.isLocationError get() = listOf(ErrorType.GpsOff, ErrorType.GpsNoFix, ErrorType.DeviceNotConnected).contains(this)

/**
 * Unlike statusToResult, a null state type gives null rather than an error, so callers must handle
 * a missing state themselves.
 */
fun NavigationState.StateType?.stateToResult(): DeviceStatus? = when (this) {
    Calculating -> Ok
    StartNav -> Completed
    StopNav -> Idle

    CalcTruncated -> DeviceError(ErrorType.CalculationError)
    CalcOverflow -> DeviceError(ErrorType.CalculationError)
    CalcCancelled -> DeviceError(ErrorType.CalculationError)
    Failed -> DeviceError(ErrorType.CalculationError)

    DeviceBusy -> DeviceError(ErrorType.DeviceBusy)
    GpsOff -> DeviceError(ErrorType.GpsOff)
    GpsNoFix -> DeviceError(ErrorType.GpsNoFix)

    InvStart -> DeviceError(ErrorType.CalculationError)
    InvEnd -> DeviceError(ErrorType.CalculationError)
    null -> null
}
