/*
 * Factory functions that build the line id registry and the playback line controller from data
 * sources handed in by the caller. They then expose that controller through its display settings
 * interface.
 */
package app.injection

import app.library.entity.LibraryDao
import app.map.LineIdRegistry
import app.playback.PlaybackLineController
import app.settings3.SchedulerProvider
import app.shared.variant.PlaybackLineDisplaySettings
import library.LibraryLineMapper
import linedata.LineDataStore

object CollectionModule {

    @JvmStatic
    fun createLineIdGenerator(): LineIdRegistry {
        return LineIdRegistry()
    }

    @JvmStatic
    fun createPlaybackManager(
        collectionDao: LibraryDao,
        lineDataStore: LineDataStore,
        lineIdGenerator: LineIdRegistry,
        collectionDbToUiConverter: LibraryLineMapper,
        schedulers: SchedulerProvider,
    ): PlaybackLineController {
        return PlaybackLineController(
            collectionDao,
            lineDataStore,
            lineIdGenerator,
            collectionDbToUiConverter,
            schedulers,
        )
    }

    // Exposes the playback manager through its interface
    fun bindPlaybackManager(playbackManager: PlaybackLineController): PlaybackLineDisplaySettings {
        // Returns the same instance unchanged, so callers using the interface and callers using
        // the controller share one object's state.
        return playbackManager
    }
}
