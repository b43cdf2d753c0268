package devicesetup.callbacks

/**
 * Gets the outcome of the first sync that a setup starts.
 */
fun interface SyncListener {
    fun onSyncResult(result: Boolean)
}
