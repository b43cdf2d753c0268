package app.convert

/**
 * Convert an integer to a set by iterating over a list of possible values to get set
 */
fun <T> Int.maskToSet(order: Array<T>) = mutableListOf<T>().apply {
    // Bit i selects order[i]. For example, 5 with [A, B, C] gives {A, C}; bits past order.size are
    // ignored.
    order.forEachIndexed { i, t -> if ((1 shl i and this@maskToSet) != 0) add(t) }
}.toSet()

/**
 * Convert a set to an integer by iterating over the list of possible values
 */
fun <T> Set<T>.setToMask(order: Array<T>): Int {
    var mask = 0
    // Elements not found in order add no bit.
    order.forEachIndexed { i, t -> if (contains(t)) mask = mask or (1 shl i) }
    return mask
}
