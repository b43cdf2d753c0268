package app.map2

import qs.Angle

/**
 * How the map view turns its camera: not at all (north up), or to a bearing; and the two requests of the map's
 * buttons, to cycle the map mode and to turn north up again.
 */
sealed class MapViewUiEvent {
    object Idle : MapViewUiEvent()

    /** A null bearing leaves the camera's rotation to the indicator's default. */
    data class Rotated(val bearing: Angle?) : MapViewUiEvent()

    /** The map mode button was pressed: go on to the next map mode. */
    object CycleMapMode

    /** The north-up button was pressed. */
    object SetNorthUp
}
