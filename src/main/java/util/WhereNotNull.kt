package util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/**
 * Passes on only the non-null values of the flow.
 */
fun <T : Any> Flow<T?>.whereNotNull(): Flow<T> = filterNotNull()
