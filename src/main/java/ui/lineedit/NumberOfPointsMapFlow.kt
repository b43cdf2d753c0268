/*
 * Each collect runs the upstream flow through a NumberOfPointsMapCollector, turning every state
 * into its named-point count.
 */
package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NumberOfPointsMapFlow(private val upstream: Flow<LineEditState>) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(NumberOfPointsMapCollector(collector))
    }
}
