/*
 * Builds the device-name and activity strings, logs them as one simultaneous-tracking analytics
 * event, then records in tracking settings that this event was logged.
 */
package devices.gdi

import analytics.ExploreAnalytics
import kotlinx.coroutines.Dispatchers
import eventparams.TrackedActivities
import eventparams.TrackedDeviceNames
import kotlinx.coroutines.withContext
import device.unit.UnitId

/**
 * Tracks simultaneous tracking event.
 */
internal suspend fun simultaneousTrackingLogger(
    linesInfo: List<Pair<UnitId, String>>,
    service: GdiForegrounderService,
    deviceUnitIds: List<UnitId>,
) {

    // The device name lookup runs on the IO dispatcher, and the result comes back to the caller's
    // context.
    val devicesString = withContext(Dispatchers.IO) {
        DevicesNamesProvider(service, deviceUnitIds).getDevicesNames()
    }

    // Each line pair is formatted separately and joined with "; ", so two lines give "first;
    // second".
    val activitiesString = linesInfo.joinToString("; ", transform = activityNameFormatter)

    service.analyticsTracker.logEvent(
        ExploreAnalytics.Event.SimultaneousTracking,
        TrackedActivities(activitiesString),
        TrackedDeviceNames(devicesString),
    )

    // Reached only after logEvent returns; if tracking throws, nothing is saved.
    service.trackingSettings.hasLoggedSimultaneousTracking = true
}
