/*
 * Lists the ways an elevation source can be chosen: five fixed singleton choices, or one that
 * wraps a specific ElevationDataSource.
 */
package app.activitysummary

import elevation.profile.ElevationDataSource

sealed class ElevationSource {
    object ElevationSourceDefault : ElevationSource()
    object ElevationSourceTerrain : ElevationSource()
    object ElevationSourceGps : ElevationSource()
    object ElevationSourceLidar : ElevationSource()
    object ElevationSourceSrtm : ElevationSource()
    data class ElevationSourceFromData(
        val elevationDataSource: ElevationDataSource,
    ) : ElevationSource() {
        /**
         * Prints as ElevationSource(...) rather than under the data class's own name.
         */
        override fun toString(): String = "ElevationSource(elevationDataSource=$elevationDataSource)"
    }
}
