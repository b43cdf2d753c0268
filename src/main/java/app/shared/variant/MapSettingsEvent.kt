/*
 * Lists each user action the map settings screen can send, as a sealed hierarchy so handlers can
 * match every case. The object events carry no data. The data classes carry only what their action
 * needs, such as a line UUID with its current state, a visibility flag, or an integer speed
 * threshold.
 */
package app.shared.variant

import com.garmin.explore.assets.Activity
import java.util.UUID

sealed class MapSettingsEvent {

    data class LoadSettingsEvent(
        val forPlayback: Boolean,
        val activityType: Activity
    ) : MapSettingsEvent()

    data class SetSelectedMapLayerEvent(
        val selectedMapType: String
    ) : MapSettingsEvent()

    object ExitEvent : MapSettingsEvent()

    object BackEvent : MapSettingsEvent()

    data class ToggleLineVisibilityEvent(val uuid: UUID, val isCurrentlyEnabled: Boolean) :
        MapSettingsEvent()

    /**
     * visible applies to every line at once, unlike the per-line toggle above.
     */
    data class ToggleAllLinesEvent(val visible: Boolean) : MapSettingsEvent()

    object DoneEvent : MapSettingsEvent()

    object RetryEvent : MapSettingsEvent()

    data class LineNamesVisibilityToggled(val visible: Boolean) : MapSettingsEvent()

    data class LineDistancesVisibilityToggled(val visible: Boolean) : MapSettingsEvent()

    data class LineStatusVisibilityToggled(val visible: Boolean) : MapSettingsEvent()

    data class SpeedIndicatorThresholdChanged(val threshold: Int) : MapSettingsEvent()
}
