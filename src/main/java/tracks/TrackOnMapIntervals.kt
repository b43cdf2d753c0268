package tracks

/**
 * The choices of the map settings' "tracks on map" list: how many minutes after its end a track is still drawn on
 * the map; -1 draws every track.
 */
class TrackOnMapIntervals(private val minutes: List<Int>) {

    fun availableMinutes(): List<Int> = minutes

    companion object {
        val defaults = TrackOnMapIntervals(listOf(30, 60, 90, 120, 240, 480, 720, 1440, -1))
    }
}
