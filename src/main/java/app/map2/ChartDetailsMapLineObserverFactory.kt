/*
 * Builds ChartDetailsMapLineObserver instances that share one line controller and one line style
 * factory and differ only in the saved-tab flag.
 */
package app.map2

import app.map2.LineStyleFactory
import com.garmin.mapengine.MapLineController
import ui.map.ChartDetailsMapLineObserver

class ChartDetailsMapLineObserverFactory(
    private val mapLineController: MapLineController,
    private val mapLineStyleManager: LineStyleFactory,
) {
    fun createObserver(isForSavedTab: Boolean): ChartDetailsMapLineObserver {
        return ChartDetailsMapLineObserver(
            mapLineController,
            mapLineStyleManager,
            isForSavedTab,
        )
    }
}
