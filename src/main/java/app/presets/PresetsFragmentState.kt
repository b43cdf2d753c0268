/*
 * Immutable screen state with one flag for whether a location is included, off by default.
 */
package app.presets

data class PresetsFragmentState(
    val isLocationIncluded: Boolean = false
)
