package vallavex

/**
 * Tracks a screen: the screen calls track() once it is attached.
 */
fun interface Tracker {
    fun track()
}
