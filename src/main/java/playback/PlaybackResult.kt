/*
 * Closed set of outcomes of playback actions, each carrying only the data it needs. Singletons
 * stand for outcomes with no data, and being sealed lets when expressions over these outcomes be
 * exhaustive.
 */
package playback

import geo3.GeoRect2
import ui.collection.playback.PlaybackState
import app.playback.PlaybackSegmentsInfo

sealed class PlaybackResult {
    data class TogglePlaybackStateResult(val newState: PlaybackState) : PlaybackResult()
    data class UpdateSpeedResult(val speed: Int) : PlaybackResult()
    data class SeekBarChangeResult(val active: Boolean) : PlaybackResult()
    data class UpdatePlaybackTimeResult(val time: Int) : PlaybackResult()
    data class LoadDataResult(val title: String?, val segments: PlaybackSegmentsInfo, val initial: Boolean) : PlaybackResult()
    data class UpdatePlaybackMbrResult(val mbr: GeoRect2?) : PlaybackResult()
    object ResetResult : PlaybackResult()
    data class ToggleMbrLockResult(val locked: Boolean) : PlaybackResult()
    /**
     * Carries the starting bounds to pass on when the settings screen opens.
     */
    data class ClickSettingsResult(val initialMbr: GeoRect2?) : PlaybackResult()
    object DismissedResult : PlaybackResult()
}
