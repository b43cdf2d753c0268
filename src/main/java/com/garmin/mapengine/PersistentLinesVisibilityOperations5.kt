/*
 * Returns the line state's lineEdits passed through d_2.b as a flow of map line edits.
 */
package com.garmin.mapengine

import app.map.MapLineEdit
import gx.d_2
import kotlinx.coroutines.flow.Flow

internal class PersistentLinesVisibilityOperations5 {
    suspend operator fun invoke(state: LanviMexOverlayViewModel.LineState): Flow<MapLineEdit> =
        d_2.b(state.lineEdits)
}
