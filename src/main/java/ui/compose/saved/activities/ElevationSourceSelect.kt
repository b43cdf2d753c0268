/*
 * Adapts a data source callback to the screen's onClick. Each chosen ElevationDataSource is
 * wrapped in ElevationSource.ElevationSourceFromData before it is passed on.
 */
package ui.compose.saved.activities

import app.activitysummary.ElevationSource
import elevation.profile.ElevationDataSource

private class ElevationSourceSelect(
    private val onClick: (ElevationSource) -> Unit
) : (ElevationDataSource) -> Unit {
    override fun invoke(elevationDataSource: ElevationDataSource) {
        onClick(ElevationSource.ElevationSourceFromData(elevationDataSource))
    }
}
