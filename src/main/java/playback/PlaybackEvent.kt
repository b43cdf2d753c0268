/*
 * Lists the inputs that playback can receive. Plain actions such as play, pause, scrubbing,
 * segment stepping, speed and settings are stateless objects. Data classes carry a payload: a jump
 * or segment direction, seek bar progress, or the line UUIDs to load.
 */
package playback

import java.util.UUID
import ui.collection.playback.PlaybackDirection

sealed class PlaybackEvent {

    object PlayEvent: PlaybackEvent()

    object PauseEvent: PlaybackEvent()

    object ScrubStartEvent: PlaybackEvent()

    object ScrubEndEvent: PlaybackEvent()

    object PreviousSegmentEvent: PlaybackEvent()

    object NextSegmentEvent: PlaybackEvent()

    data class JumpPlaybackEvent(val direction: PlaybackDirection) : PlaybackEvent()

    object CloseEvent: PlaybackEvent()

    data class SeekBarChangeEvent(val progress: Int): PlaybackEvent()

    data class ChangePlaybackSegmentEvent(val direction: PlaybackDirection): PlaybackEvent()

    data class LoadDataEvent(val lineUuids: List<UUID>): PlaybackEvent()

    object UnlockMbrEvent: PlaybackEvent()

    object ClickSettingsEvent: PlaybackEvent()

    object IncreaseSpeedEvent: PlaybackEvent()

    object TogglePlaybackStateEvent: PlaybackEvent()
}
