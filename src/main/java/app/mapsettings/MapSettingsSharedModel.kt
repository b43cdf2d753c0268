/*
 * Holds the selected map type as a String, empty by default.
 */
package app.mapsettings

data class MapSettingsSharedModel(
    val selectedMapType: String = ""
)
