/*
 * Holds a pending start option for automatic map download. init copies the stored value,
 * setStartOption changes only this in-memory copy, and saveStartOption writes it back.
 * loadStartOption reads the repository directly, so it does not see unsaved changes.
 */
package app.map2

import androidx.lifecycle.ViewModel
import app.mapdownload2.AutoMapDownloadSettings
import map.automatic.MapPriroVexStartOption

class MapAutoDownloadViewModel(
    mapPriroVexSettingsRepository: AutoMapDownloadSettings
) : ViewModel() {
    private val settingsRepository = mapPriroVexSettingsRepository
    private var startOption: MapPriroVexStartOption

    init {
        startOption = settingsRepository.startOption
    }

    fun saveStartOption() {
        settingsRepository.startOption = startOption
    }

    fun loadStartOption(): MapPriroVexStartOption {
        return settingsRepository.startOption
    }

    fun setStartOption(mapPriroVexStartOption: MapPriroVexStartOption) {
        startOption = mapPriroVexStartOption
    }
}
