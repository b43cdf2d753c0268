/*
 * Playback step direction; sign turns it into a +1 or -1 multiplier.
 */
package ui.collection.playback

enum class PlaybackDirection {
    FORWARD,
    BACKWARD;

    val sign: Int
        get() = when (this) {
            FORWARD -> 1
            BACKWARD -> -1
        }
}
