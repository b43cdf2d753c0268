/*
 * Merges each emitted pair of nullable unit-id sets into one set; null counts as empty.
 */
package ui.navigationv2.util

import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<Pair<Set<UnitId>?, Set<UnitId>?>>.stoppedNavigatingDeviceUnion(): Flow<Set<UnitId>> {
    return map { (setA, setB) ->
        (setA ?: emptySet()) + (setB ?: emptySet())
    }
}
