/*
 * Builds a LineDisplaySettingsViewModel from the seven dependencies this factory holds, handing
 * them to its constructor in the same order on each call to create. create ignores the requested
 * modelClass, so this factory should only be asked for LineDisplaySettingsViewModel.
 */
package app.shared.variant

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.collection.mapping.CollectionItemMapper
import app.library.entity.LibraryDao
import app.map.LineDisplayPrefs
import app.units.UnitPreferences
import ui.map.mapsettings.linefilters.LineDisplaySettingsViewModel
import ui.stringformat.SpeedFormatter

class LineDisplaySettingsViewModelFactory(
    private val playbackLineDisplaySettings: PlaybackLineDisplaySettings,
    private val collectionDao: LibraryDao,
    private val lineDisplaySettingsRepository: LineDisplayPrefs,
    private val speedFormatter: SpeedFormatter,
    private val unitsSettingsRepository: UnitPreferences,
    private val resources: Resources,
    private val collectionItemModelFromDb: CollectionItemMapper
) : ViewModelProvider.Factory {
    /**
     * The cast to T is unchecked because T is erased at runtime. A request for another ViewModel
     * type therefore fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) =
        LineDisplaySettingsViewModel(
            playbackLineDisplaySettings,
            collectionDao,
            lineDisplaySettingsRepository,
            speedFormatter,
            unitsSettingsRepository,
            resources,
            collectionItemModelFromDb
        ) as T
}
