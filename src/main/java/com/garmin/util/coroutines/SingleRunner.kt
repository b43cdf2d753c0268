/*
 * Runs each submitted block only after the previous one finishes, using a mutex.
 */
package com.garmin.util.coroutines

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SingleRunner {
    private val mutex = Mutex()

    suspend fun <T> afterPrevious(block: suspend () -> T): T {
        return mutex.withLock {
            block()
        }
    }
}
