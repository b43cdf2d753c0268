/*
 * Maps each emitted map of stopped-navigating devices to its key set.
 */
package ui.navigationv2.util

import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<Map<UnitId, StoppedNavigatingSyncDevice>>.stoppedNavigatingDeviceIds(): Flow<Set<UnitId>> {
    return map { it.keys }
}
