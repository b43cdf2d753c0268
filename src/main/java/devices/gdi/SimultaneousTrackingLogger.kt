package devices.gdi

import analytics.ExploreAnalytics
import app.AndroidStorage
import app.library.entity.CollectionEntity
import dx.u0_2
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

    // The device string is built inside a withContext switch, and the call waits for it before
    // tracking.
    val devicesString = withContext(u0_2.b()) {
        service.devicesString(deviceUnitIds)
    }

    // An empty list gives an empty string, and the event is still tracked.
    val activitiesString = linesInfo.joinToString("; ", transform = ActivitiesStringTransform)

    service.analyticsTracker.track(
        ExploreAnalytics.Event.SimultaneousTracking,
        CollectionEntity(activitiesString),
        AndroidStorage(devicesString),
    )

    // Reached only after track returns; if tracking throws, nothing is saved.
    service.settingsStore.save(true)
}
