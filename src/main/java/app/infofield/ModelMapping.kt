/*
 * Adapts sync-layer device types for the info field code, with a check for finished statuses and a
 * mapping from a navigation device state to NavigationData.
 */
package app.infofield

import navigation.NavigationData
import app.sync.action.DeviceStatus
import app.sync.action.NavigationDeviceState

/**
 * Terminal means either completed or an error that has been resolved; an unresolved DeviceError is
 * not terminal.
 */
internal fun DeviceStatus.isTerminal(): Boolean {
    return this is DeviceStatus.DeviceError && this.isResolved ||
            this is DeviceStatus.Completed
}

/**
 * Most fields come from navigationState, while compassBearing and elevation are read from the
 * device state itself.
 */
internal fun NavigationDeviceState.toSummary(): NavigationData {
    return NavigationData(
        movingAvg = navigationState.movingAvg,
        compassBearing = compassBearing,
        speed = navigationState.speed,
        distanceToDest = navigationState.distanceToDest,
        elevation = elevation,
        movingTime = navigationState.movingTime,
        offCourse = navigationState.offCourse,
        offCourseDistance = navigationState.offCourseDistance,
        bearing = navigationState.bearing,
        timeToDest = navigationState.timeToDest
    )
}
