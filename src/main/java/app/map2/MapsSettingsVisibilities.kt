/*
 * Map display visibility flags; only the first two are mutable.
 */
package app.map2

data class MapsSettingsVisibilities (
    var dataFieldVisibility: Boolean,
    var scaleBarVisibility: Boolean,
    val currentActivityVisibility: Boolean,
    val messageVisibility: Boolean
)
