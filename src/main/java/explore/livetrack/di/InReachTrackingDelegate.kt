/*
 * Declares suspend calls that start, stop, query and configure tracking on a unit chosen by
 * UnitId. It also gives two Observable2 views of tracking state: one for a single unit, and one
 * covering units as a map keyed by UnitId. Connection lifecycle members are inherited from
 * GfdiConnectionLifecycleDelegate.
 */
package explore.livetrack.di

import app.inreach.model.WifiSetupStatus
import com.garmin.explore.devicedefs.smart.InReachTrackingService
import com.garmin.explore.devicedefs.smart.StartTrackingResponseStatus
import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate
import com.garmin.explore.deviceinteraction.livetrack.InReachTrackingState
import device.unit.UnitId
import rx.Observable2

interface InReachTrackingDelegate : GfdiConnectionLifecycleDelegate {
    /** Starts tracking on the given unit and returns the response status */
    suspend fun startTracking(unitId: UnitId): StartTrackingResponseStatus

    /** Getter for [InReachTrackingState] */
    suspend fun getTrackingState(unitId: UnitId): InReachTrackingState

    fun trackingStateFlow(unitId: UnitId): Observable2<InReachTrackingState>

    /** Stops tracking on the given unit */
    suspend fun stopTracking(unitId: UnitId)

    suspend fun setTrackingNotification(unitId: UnitId, notification: InReachTrackingService)

    suspend fun setMovingInterval(unitId: UnitId, movingInterval: WifiSetupStatus)

    /**
     * Takes no UnitId, unlike every other member declared here.
     */
    fun observeAllTracking(): Observable2<Map<UnitId, InReachTrackingState>>
}
