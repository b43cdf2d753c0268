/*
 * Describes where a line's elevation profile comes from, and whether that source is required.
 */
package elevation.profile

sealed class ElevationDataSource {
    val required: Boolean
        get() = when (this) {
            is LineObject -> isRequired
            is Map -> isRequired
            // The unavailable source is never required.
            UnavailableElevationSource -> false
        }

    data class LineObject(val isRequired: Boolean = false) : ElevationDataSource()

    data class Map(val isRequired: Boolean = false) : ElevationDataSource()

    object UnavailableElevationSource : ElevationDataSource()
}
