/*
 * Holds an immutable snapshot of what the playback screen shows. It pairs raw time, duration and
 * speed with their formatted strings and adds scrubbing and play state, segment info with previous
 * and next flags, and the map bounds with a lock flag.
 */
package playback

import com.garmin.android.apps.explore.R
import geo3.GeoRect2
import ui.collection.playback.PlaybackState
import app.playback.PlaybackLineController
import app.playback.PlaybackSegmentsInfo

data class PlaybackViewState(
    val title: String = "",
    val mbr: GeoRect2? = null,
    val locked: Boolean = false,
    val time: Int = 0,
    val duration: Int = 0,
    val speed: Int = PlaybackLineController.playbackIntervals.first(),
    val formattedTime: String? = null,
    val formattedDuration: String? = null,
    val formattedSpeed: String? = null,
    val scrubbing: Boolean = false,
    val playbackState: PlaybackState = PlaybackState.PAUSED,
    val segments: PlaybackSegmentsInfo = PlaybackSegmentsInfo(),
    val hasPreviousSegment: Boolean = false,
    val hasNextSegment: Boolean = false,
    val segmentFormattedTime: String? = null
) {
    /**
     * Shows the north-up icon when locked and the unlocked icon otherwise.
     */
    val lockIcon: Int
        get() = if (locked) R.drawable.ic_em_map_northup_black_24dp else R.drawable.ic_em_map_unlocked_black_24dp
}
