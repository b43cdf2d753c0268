/*
 * Converts each upstream list element by element with toDbStreamBundle, keeping size and order,
 * and forwards exactly one list per upstream emission.
 */
package com.garmin.lanvimex.database

import app.asset.AssetStream
import kotlinx.coroutines.flow.FlowCollector
import app.talberen.AssetStreamBundle
import app.talberen.toDbStreamBundle

public class CompletedStreamsFlowCollector<T>(
    private val downstream: FlowCollector<List<AssetStream>>,
) : FlowCollector<T> {
    public override suspend fun emit(value: T) {
        val model: List<AssetStream> = (value as List<AssetStreamBundle>).map { it: AssetStreamBundle ->
            it.toDbStreamBundle()
        }
        // Suspends until the downstream collector has handled the list, so the next upstream list
        // waits.
        downstream.emit(model)
    }
}
