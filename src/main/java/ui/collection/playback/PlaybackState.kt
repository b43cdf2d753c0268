/*
 * Play/pause state: toggle flips it, and iconRes shows the opposite action, pause while playing
 * and play while paused.
 */
package ui.collection.playback

import com.garmin.android.apps.explore.R

enum class PlaybackState {
    PLAYING,
    PAUSED;

    fun toggle(): PlaybackState = when (this) {
        PLAYING -> PAUSED
        PAUSED -> PLAYING
    }

    val iconRes: Int
        get() = when (this) {
            PLAYING -> R.drawable.ic_video_pause
            PAUSED -> R.drawable.ic_video_play
        }
}
