/*
 * A single suspending entry point, so callers run a sync from a coroutine.
 */
package app.sync3

interface SyncPerformer {
    suspend fun performSync()
}
