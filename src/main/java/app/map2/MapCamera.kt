package app.map2

/**
 * A facade interface for showing/hiding the map UI and setting the map bearing.
 */
interface MapCamera {
    fun setUiVisible(isVisible: Boolean)

    /**
     * This interface enforces no range on the bearing.
     */
    fun setBearing(bearing: measure.Angle, animated: Boolean)
}
