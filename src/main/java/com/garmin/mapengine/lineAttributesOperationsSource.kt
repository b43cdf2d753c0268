/*
 * Returns the result of gx.d_2.b, called with the operations held by the given state.
 */
package com.garmin.mapengine

internal suspend fun lineAttributesOperationsSource(
    state: LanviMexOverlayViewModel.PersistentSpeedThresholdState,
) = gx.d_2.b(state.operations)
