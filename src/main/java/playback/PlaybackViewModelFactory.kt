/*
 * Keeps the playback controller, schedulers, formatters and resources, and hands them to a
 * ViewModelProvider factory that builds a new PlaybackViewModel from them on each create call.
 */
package playback

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bearing.format.DurationFormatter
import ui.collection.playback.PlaybackViewModel
import ui.stringformat.DateFormatter
import app.playback.PlaybackLineController
import app.settings3.SchedulerProvider

class PlaybackViewModelFactory(
    private val playbackManager: PlaybackLineController,
    private val schedulers: SchedulerProvider,
    private val dateFormatter: DateFormatter,
    private val durationFormatter: DurationFormatter,
    private val resources: Resources
) {
    fun createViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored, so every request returns a PlaybackViewModel cast to T.
                return PlaybackViewModel(playbackManager, schedulers, dateFormatter, durationFormatter, resources) as T
            }
        }
    }
}
