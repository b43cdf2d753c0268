package util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.scan

// Combines six flows by first combining them into two triples.
fun <T1, T2, T3, T4, T5, T6, R> combineSix(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    transform: suspend (T1, T2, T3, T4, T5, T6) -> R
): Flow<R> {
    // combine has typed overloads only up to five flows, so six are split into two typed triples.
    val first = combine(flow, flow2, flow3, ::Triple)
    val second = combine(flow4, flow5, flow6, ::Triple)
    // Emits nothing until every one of the six flows has emitted at least once.
    return combine(first, second) { first, second ->
        transform(
            first.first,
            first.second,
            first.third,
            second.first,
            second.second,
            second.third,
        )

    }
}

// Emits each value together with the value before it, skipping pairs that contain null.
fun <T> Flow<T>.pairWithPrevious(): Flow<Pair<T, T>> {
    return pairWithPreviousOrNull().mapNotNull {
        val (p, c) = it
        // Drops the leading seed pairs, and also any pair holding a genuine null value of T.
        if (p != null && c != null) {
            p to c
        } else {
            null
        }
    }
}

// Emits each value together with the value before it; the first emissions hold nulls.
fun <T> Flow<T>.pairWithPreviousOrNull(): Flow<Pair<T?, T?>> {
    // The seed is emitted first, so for a, b, c this emits (null, null), (null, a), (a, b), (b,
    // c).
    return scan(Pair<T?, T?>(null, null)) { pair, next ->
        pair.second to next
    }
}

/** Replaces the value by [body] of it; the body reads the old value as its receiver or as its argument. */
fun <T> MutableStateFlow<T>.update(body: T.(old: T) -> T) {
    value = value.body(value)
}
