package app.sync.action

import device.unit.UnitId
import kotlinx.coroutines.flow.Flow

/**
 * Tells the navigation manager the names of the navigation items that the units navigate to, one
 * unit/name pair at a time.
 */
interface DestinationFlowSource {
    fun getNavigationItemNamesUpdates(): Flow<Pair<UnitId, String>>
}
