package app.sync3

import dr.a_2

/**
 * Suspends; the Boolean inside the a_2 reports database access.
 */
interface SyncAccessChecker {
    suspend fun checkDbAccess(): a_2<Boolean>
}
