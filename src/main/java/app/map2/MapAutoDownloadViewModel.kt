package app.map2

import androidx.lifecycle.q0_2
import app.mapdownload2.AutoMapDownloadSettings
import map.automatic.MapPriroVexStartOption

class MapAutoDownloadViewModel(
    mapPriroVexSettingsRepository: AutoMapDownloadSettings
) : q0_2() {
    private val settingsRepository = mapPriroVexSettingsRepository
    /**
     * This holds the user's pending choice; setStartOption changes only this value until
     * saveStartOption writes it.
     */
    private var startOption: MapPriroVexStartOption

    init {
        startOption = settingsRepository.getStartOption()
    }

    fun saveStartOption() {
        settingsRepository.setStartOption(startOption)
    }

    fun loadStartOption(): MapPriroVexStartOption {
        // This reads the repository, not startOption, so unsaved changes are not reflected.
        return settingsRepository.getStartOption()
    }

    fun setStartOption(mapPriroVexStartOption: MapPriroVexStartOption) {
        startOption = mapPriroVexStartOption
    }
}
