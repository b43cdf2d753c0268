/*
 * Compares each new list of activity line models with the list the service stored before it, and
 * treats lines that dropped out as finished. For each finished line it launches a coroutine that
 * looks up the device unit and tracks a finished-activity event with sport and pace. It then
 * stores the new list, so the next emission is compared against this one.
 */
package devices.gdi

import analytics.ExploreAnalytics
import app.di.AccountDetailsMapper
import app.di.LazyScrollableState
import app.di.SizeUtils
import com.garmin.explore.assets.Activity
import devices.ExploreDeviceFeaturesDataSource
import dx.u0_2
import geo3.MapSource
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.TimeUtils

internal class ActivityListCollector(
    private val service: GdiForegrounderService,
    private val scope: CoroutineScope
) : FlowCollector<List<ExploreDeviceFeaturesDataSource.CurrentActivityLineModel>> {
    override suspend fun emit(value: List<ExploreDeviceFeaturesDataSource.CurrentActivityLineModel>) {
        // This must be read before setDeviceFeatureList replaces the stored list. Read afterwards,
        // the list would be compared with itself and nothing would count as finished. A null
        // previous list also means nothing is finished.
        val oldActivities = GdiForegrounderService.getCurrentActivityLines(service)
        // Lines that were known before but are missing from the new list have finished
        val finishedActivities = oldActivities?.filterNot { oldItem ->
            value.map { it.activityModel.id }.contains(oldItem.activityModel.id)
        }
        finishedActivities?.forEach { model ->
            scope.launch {
                withContext(u0_2.b()) {
                    service.deviceName(model)
                }?.let { deviceUnit ->
                    val activityPaceMinSecPerKm =
                        TimeUtils.inSeconds(MapSource.toPace(model.activityModel.speed)) * (1.0 / 60.0)
                    // Below 10 the pace snaps to the service's nearest threshold. Otherwise it
                    // rounds to the nearest ten, so 14.0 gives 10 and 16.0 gives 20.
                    val activityPace = when {
                        activityPaceMinSecPerKm < 10 -> GdiForegrounderService.nearestSpeedThresholdFor(
                            service,
                            activityPaceMinSecPerKm
                        ).toInt()
                        else -> ((activityPaceMinSecPerKm / 10).roundToInt() * 10).toInt()
                    }

                    // An unknown sport and subSport combination falls back to the GENERIC name.
                    val sport = Activity.fromSportAndSubSport(
                        model.activityModel.sport,
                        model.activityModel.subSport
                    )?.name ?: Activity.GENERIC.name

                    service.analyticsTracker.track(
                        ExploreAnalytics.Event.TrackingActivityFinished,
                        AccountDetailsMapper(sport),
                        SizeUtils(activityPace),
                        LazyScrollableState(deviceUnit)
                    )
                }
            }
        }
        GdiForegrounderService.setDeviceFeatureList(service, value)
    }
}
