package util

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.transform

/**
 * Passes the first value at once, then at most one value per [periodMillis]; values that arrive
 * within a period are conflated, so the latest one is emitted when the period ends.
 */
fun <T> Flow<T>.throttleLatest(periodMillis: Long = 500L): Flow<T> =
    conflate().transform { value ->
        emit(value)
        delay(periodMillis)
    }
