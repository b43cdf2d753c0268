/*
 * Turns each Boolean from the source into a SetLineVisibility edit, in order; every collect
 * restarts the source.
 */
package com.garmin.mapengine

import app.map.MapLineEdit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VisibilityLineOperationsFlow(private val source: Flow<Boolean>): Flow<MapLineEdit.SetLineVisibility> {
    override suspend fun collect(
        collector: FlowCollector<MapLineEdit.SetLineVisibility>
    ) = source.collect(VisibilityLineOperationsCollector(collector))
}
