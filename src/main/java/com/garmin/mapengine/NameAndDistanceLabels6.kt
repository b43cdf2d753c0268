/*
 * Exposes a scanner output's labelChanges as a flow of label changes by handing them to d_2.b.
 */
package com.garmin.mapengine

import app.map.LabelChange
import gx.d_2
import kotlinx.coroutines.flow.Flow

internal class NameAndDistanceLabels6 {
    suspend operator fun invoke(
        output: LanviMexOverlayViewModel.NameAndDistanceLabelsScannerOutput
    ): Flow<LabelChange> = d_2.b(output.labelChanges)
}
