/*
 * Maps an auth-library environment onto the matching storage location type for setup calls.
 */
package app.wifisetup

import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.explore.devicedefs.smart.GcsLocationType

fun GarminEnvironment.toGcsLocationType(): GcsLocationType = when (this) {
    GarminEnvironment.PROD -> GcsLocationType.Production
    GarminEnvironment.TEST -> GcsLocationType.Test
    // Both China environments share one location type; any environment not listed falls back to
    // Production.
    GarminEnvironment.CHINA, GarminEnvironment.CHINA_TEST -> GcsLocationType.China
    GarminEnvironment.STAGE -> GcsLocationType.Stage
    else -> GcsLocationType.Production
}
