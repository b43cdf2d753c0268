package app.sync3

import optional.MaybeValue

/**
 * Suspends; the Boolean inside the MaybeValue reports database access.
 */
interface SyncAccessChecker {
    suspend fun checkDbAccess(): MaybeValue<Boolean>
}
