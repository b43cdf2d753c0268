/*
 * Stores per-line visibility for playback, read as a list and changed per line or for all lines.
 */
package app.shared.variant

import java.util.UUID

interface PlaybackLineDisplaySettings {
    fun getLineVisibilities(): List<LineVisibility>

    fun setLineVisibility(uuid: UUID, enabled: Boolean)

    fun setAllLinesVisible(visible: Boolean)
}
