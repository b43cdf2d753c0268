/*
 * Counts an SOS session as active while it is declared, confirmed or attempting to cancel.
 */
package app.devicefeatures

import com.garmin.explore.devicedefs.smart.EmergencySessionStatus

fun EmergencySessionStatus.isActive(): Boolean {
    return this in arrayOf(EmergencySessionStatus.Declared, EmergencySessionStatus.Confirmed,
          EmergencySessionStatus.AttemptingToCancel)
}
