/*
 * Keeps the repository, line style factory, display settings, distance formatter, two id tables
 * and visibility provider that LanviMexOverlayViewModel needs. It builds a new view model on each
 * createViewModel call. The caller supplies the coroutine scope and filter per call, while every
 * view model shares the same id tables and other dependencies.
 */
package app.map

import com.garmin.mapengine.LanviMexOverlayLifecycleObserver
import com.garmin.mapengine.LanviMexOverlayViewModel
import kotlinx.coroutines.CoroutineScope
import app.asset.TrackingRepository
import app.map2.LineStyleFactory

class LanviMexViewModelFactory(
    private val db: TrackingRepository,
    private val mapLineStyleManager: LineStyleFactory,
    private val lineDisplaySettingsRepository: LineDisplayPrefs,
    private val assetLabelDistanceFormatter: DistanceFormatter,
    private val ids: IdTable<AssetLineKey>,
    private val realTimeIds: IdTable<RealtimeLineKey>,
    private val currentActivityMapVisibility: BooleanStateProvider
) {
    /**
     * Arguments are passed by position, so their order must match the view model's constructor,
     * with filter and coroutineScope between realTimeIds and currentActivityMapVisibility.
     */
    fun createViewModel(coroutineScope: CoroutineScope, filter: LanviMexOverlayLifecycleObserver.Filter): LanviMexOverlayViewModel {
        return LanviMexOverlayViewModel(
            db,
            mapLineStyleManager,
            lineDisplaySettingsRepository,
            assetLabelDistanceFormatter,
            ids,
            realTimeIds,
            filter,
            coroutineScope,
            currentActivityMapVisibility
        )
    }
}
