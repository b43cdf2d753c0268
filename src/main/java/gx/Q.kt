package gx

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

/** kotlinx.coroutines' onEach under its shortened name. */
fun <T> Flow<T>.Q(action: suspend (T) -> Unit): Flow<T> = onEach(action)
