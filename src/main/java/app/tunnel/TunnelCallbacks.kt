package app.tunnel

/**
 * Callbacks implemented by a user of tunnel objects to
 * receive feedback from the operations they initiate
 */
interface TunnelCallbacks {
    /**
     * Message from the operation that is provided to the user
     */
    fun onMessage(message: String)

    /**
     * Indication that the operation is complete and user's callback can do some actions after it
     */
    fun onComplete()
}
