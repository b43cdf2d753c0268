package gx

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/** kotlinx.coroutines' distinctUntilChanged under its shortened name. */
fun <T> Flow<T>.s(): Flow<T> = distinctUntilChanged()
