package app.map2

/**
 * A facade interface for showing/hiding the map UI and setting the map bearing.
 */
interface MapCamera {
    fun setUiVisible(isVisible: Boolean)

    /**
     * Bearing is a plain Double; this interface enforces no range.
     */
    fun setBearing(bearing: Double, animated: Boolean)
}
