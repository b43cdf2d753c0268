/*
 * List helpers for size parity and for a sublist that clamps its range instead of throwing.
 */
package app.settings3

import kotlin.math.min

fun <T> List<T>.isEvenSize() = size % 2 == 0

fun <T> List<T>.isOddSize() = size % 2 == 1

fun <T> List<T>.subListSafe(start: Int, end: Int): List<T> {
    // end is inclusive and capped at lastIndex. For example, on a 3-item list, start 1 and end 10
    // give count 2, which is items 1 and 2. A negative start, or a start past end or lastIndex,
    // gives an empty list.
    val count = (min(lastIndex, end) - start) + 1
    return if (count >= 0 && start >= 0) drop(start).take(count) else emptyList()
}
