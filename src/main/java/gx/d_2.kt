package gx

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onStart

/**
 * kotlinx.coroutines' flow operators under their shortened names.
 */
object d_2 {
    /** A flow of the list's items, in order. */
    fun <T> b(items: Iterable<T>): Flow<T> = items.asFlow()

    /** The read-only view of a mutable state flow. */
    fun <T> d(flow: MutableStateFlow<T>): StateFlow<T> = flow.asStateFlow()

    /** Drops each value equal to the one before it. */
    fun <T> s(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()

    /** Drops each value equal to the one before it. */
    fun <T> z(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()

    /** Runs the action before the flow's first value. */
    fun <T> Q(flow: Flow<T>, action: suspend FlowCollector<T>.() -> Unit): Flow<T> = flow.onStart(action)
}
