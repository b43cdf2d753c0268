/*
 * Forwards upstream name lists unchanged and in order, skipping empty ones; completion and
 * exceptions come straight from the upstream collect.
 */
package ui.details.line

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Drops empty emissions.
 */
private class NonEmptyFlow(private val upstream: Flow<List<String>>) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) = upstream.collect { value ->
        when {
            value.isNotEmpty() -> collector.emit(value)
            else -> Unit
        }
    }
}
