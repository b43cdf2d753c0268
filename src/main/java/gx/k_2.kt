package gx

import kotlinx.coroutines.flow.SharedFlow

/** kotlinx.coroutines' SharedFlow under its shortened name. */
typealias k_2<T> = SharedFlow<T>
