/*
 * Treats both ACTIVE and ACTIVE_BYPASS as active; every other activation status is inactive.
 */
package app.devicefeatures

import com.garmin.explore.devicedefs.smart.ActivationStatus

fun ActivationStatus.isActive(): Boolean {
    return this == ActivationStatus.ACTIVE || this == ActivationStatus.ACTIVE_BYPASS
}
