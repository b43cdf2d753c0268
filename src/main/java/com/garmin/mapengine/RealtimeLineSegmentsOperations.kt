/*
 * Builds a cold flow replaying the state's line, visibility and attribute edits, in that order.
 */
package com.garmin.mapengine

import app.map.MapLineEdit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

internal suspend fun realtimeLineSegmentsOperations(
    state: LanviMexOverlayViewModel.RealtimeLineSegmentsState
): Flow<MapLineEdit> {
    return (state.lineOperations + state.lineVisibilityOperations + state.lineAttributesOperations)
        .asFlow()
}
