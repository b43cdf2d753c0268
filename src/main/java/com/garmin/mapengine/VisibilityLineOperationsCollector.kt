/*
 * Forwards each emitted value downstream as a SetLineVisibility edit.
 */
package com.garmin.mapengine

import app.map.MapLineEdit
import kotlinx.coroutines.flow.FlowCollector

internal class VisibilityLineOperationsCollector<T>(
    private val downstream: FlowCollector<MapLineEdit.SetLineVisibility>
) : FlowCollector<T> {
    /**
     * T is unchecked, so any non-Boolean value throws ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) = downstream.emit(MapLineEdit.SetLineVisibility(value as Boolean))
}
