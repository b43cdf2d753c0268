package tuples

/**
 * Six values kept together, like [Pair], [Triple] and [Quadruple].
 */
data class Tuple6<out A, out B, out C, out D, out E, out F>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F,
)
