package app.map

import io.reactivex.Observable

/**
 * Pairs each item with the one before it; the first item is only kept as the previous of the second.
 */
fun <T : Any> Observable<T>.zipWithPrevious(): Observable<Pair<T, T>> =
    buffer(2, 1)
        .filter { it.size == 2 }
        .map { it[0] to it[1] }
