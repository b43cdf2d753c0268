/*
 * Wraps the given state's operations in a flow that emits that one value, then completes.
 */
package com.garmin.mapengine

import app.map.AnnotationAction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal suspend fun assetStates6(
    state: LanviMexOverlayViewModel.PersistentAssetStatesOperations,
): Flow<AnnotationAction> {
    return flowOf(state.operations)
}
