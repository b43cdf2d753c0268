/*
 * Holds the view-model factory and two overlay controllers. Each createObserver call builds a new
 * LanviMexOverlayLifecycleObserver that shares these same dependencies, and only the caller's
 * filter differs between observers.
 */
package app.map

import com.garmin.mapengine.AssetLabelsOverlayController
import com.garmin.mapengine.LanviMexOverlayController
import com.garmin.mapengine.LanviMexOverlayLifecycleObserver

class LanviMexObserverFactory(
    private val lanviMexOverlayViewModelFactory: LanviMexViewModelFactory,
    private val assetLabelsOverlayController: AssetLabelsOverlayController,
    private val lanviMexOverlayController: LanviMexOverlayController,
) {
    fun createObserver(filter: LanviMexOverlayLifecycleObserver.Filter): LanviMexOverlayLifecycleObserver {
        return LanviMexOverlayLifecycleObserver(lanviMexOverlayViewModelFactory, assetLabelsOverlayController, lanviMexOverlayController, filter)
    }
}
