package devices.gdi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import device.unit.UnitId

/**
 * Flow that maps each pair of unit id sets from the upstream flow to a single set of unit ids,
 * using ConnectedUnitsCollector.
 */
private class ConnectedUnitsFlow(
    val upstream: Flow<Pair<Set<UnitId>?, Set<UnitId>?>>,
) : Flow<Set<UnitId>> {
    override suspend fun collect(collector: FlowCollector<Set<UnitId>>) {
        // Every emitted pair is mapped to one set. Nothing is filtered or merged across pairs.
        upstream.collect(ConnectedUnitsCollector(collector))
    }
}
