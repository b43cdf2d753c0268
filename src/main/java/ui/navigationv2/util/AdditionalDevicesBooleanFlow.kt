/*
 * Turns a stream of flag pairs into one Boolean per pair by handing each upstream value to an
 * AdditionalDevicesBooleanCollector.
 */
package ui.navigationv2.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AdditionalDevicesBooleanFlow(
    private val upstream: Flow<Pair<Boolean, Boolean>>,
    private val helper: NavigationCapableDevicesHelper
) : Flow<Boolean> {
    /**
     * Each call starts a fresh collection of the upstream flow.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            AdditionalDevicesBooleanCollector(
                collector,
                helper
            )
        )
    }
}
