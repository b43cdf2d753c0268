package mappick

/** The main map's mode: Idle, or picking a point, or with a picked item selected. */
sealed class MapModeState {
    object Idle : MapModeState()

    object Picking : MapModeState()

    object Selected : MapModeState()
}
