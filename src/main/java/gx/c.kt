package gx

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** kotlinx.coroutines' asSharedFlow under its shortened name. */
fun <T> MutableSharedFlow<T>.c(): SharedFlow<T> = asSharedFlow()
