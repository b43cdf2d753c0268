package pairing5

/**
 * Cancels a pending pairing-server call.
 */
fun interface Cancelable {
    fun cancel()
}
