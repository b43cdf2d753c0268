/*
 * Wraps the new-state operations in a flow that emits that one value, then completes.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal suspend fun getAssetUpdatesSource4(
    state: LanviMexOverlayViewModel.AssetUpdateNewStateOperations,
): Flow<LanviMexOverlayViewModel.AssetUpdate> {
    return flowOf(state.operations)
}
