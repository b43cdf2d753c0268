package devices.gdi

import kotlinx.coroutines.flow.FlowCollector
import device.unit.UnitId

/**
 * FlowCollector that turns each pair of unit id sets into a single set of unit ids.
 * Missing sets are treated as empty; the resulting set is forwarded to the downstream collector.
 */
internal class ConnectedUnitsCollector(
    private val collector: FlowCollector<Set<UnitId>>,
) : FlowCollector<Pair<Set<UnitId>?, Set<UnitId>?>> {
    override suspend fun emit(value: Pair<Set<UnitId>?, Set<UnitId>?>) {
        // The first component is devices and the second activities. Either may be null.
        val (devices, activities) = value
        // Null sets become empty before plus, which takes activities first, then devices.
        val units = activities.orEmpty().plus(devices.orEmpty())
        collector.emit(units)
    }
}
