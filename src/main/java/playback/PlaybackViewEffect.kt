/*
 * One-off view effect: opening settings with optional initial bounds.
 */
package playback

import geo3.GeoRect2

sealed class PlaybackViewEffect {
    data class OpenSettingsViewEffect(val initialMbr: GeoRect2?) : PlaybackViewEffect()
}
