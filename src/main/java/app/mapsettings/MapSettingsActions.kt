/*
 * Callbacks a map settings screen fires on clicks, toggles and edits, plus a layer-checked query.
 */
package app.mapsettings

interface MapSettingsActions {
    fun onBackClicked()
    fun onMapsClicked()
    fun onResetClicked()
    fun onLineClicked()
    fun onDownloadMapsClicked(unzip: Boolean = false)
    fun onToggleSwitch()
    fun onDeleteClicked()
    fun onRenameClicked()
    fun onSettingsChanged()
    fun isLayerChecked(): Boolean
}
