package gating

/**
 * Decides whether the library web sync may be scheduled. The inReach web sync does not pass this
 * gate.
 */
class WebSyncGate(private val open: Boolean = true) {

    fun isOpen(): Boolean = open
}
