/*
 * Turns observed navigation active lines into a stream of unit-id and name pairs. The RxJava
 * observable is converted to a Flow, and each emitted list is reduced to lines whose device is
 * Explore-compatible and whose navigation item name is non-empty. Each remaining pair is then
 * emitted on its own.
 */
package telvitia

import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.sync.library.device.ActiveLineDataSource
import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import app.sync.action.DestinationFlowSource

class NavigationLinesInfoProviderImpl(
    private val activeLineDataSource: ActiveLineDataSource,
) : DestinationFlowSource {

    override fun getNavigationItemNamesUpdates(): Flow<Pair<UnitId, String>> =
        activeLineDataSource.observeLines(ActiveLine.Type.getNavigationTypes().toList())
            .asFlow().map { activeLines ->
                activeLines.mapNotNull {
                    // Lines whose device is not Explore-compatible give null here and are dropped.
                    val device = (it.device as? ActiveLine.Device.ExploreCompatible)?.unitId
                    val avoidanceName = it.navigationItemName?.takeIf { name -> name.isNotEmpty() }
                    if (device != null && avoidanceName != null) device to avoidanceName else null
                }
            }.flatMapLatest { namedUnits ->
                // Emit each unit/name pair of the latest list one by one
                flow {
                    // flatMapLatest cancels this loop when a newer list arrives, so pairs from a
                    // superseded list may be only partly emitted.
                    for ((unitId, name) in namedUnits) {
                        emit(unitId to name)
                    }
                }
            }
}
