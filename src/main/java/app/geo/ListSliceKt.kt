package app.geo

/**
 * Convenience function to easily prevent out of bounds errors when slicing lists
 */
fun <T>List<T>.sliceByRange(indices: IntRange): List<T> {
    // Handle empty list or range edge cases
    if (indices.start >= size) return emptyList()
    if (indices.endInclusive < 0) return emptyList()

    // Ensure bounds don't exceed the list size
    val safeStart = maxOf(indices.start, 0)
    // Example: with size 3, the range 1..10 yields elements 1 through 2.
    val safeEnd = minOf(indices.endInclusive, size - 1)

    // Perform the slice operation safely
    return slice(safeStart..safeEnd)
}
