package app.geo

import kotlin.math.max

/**
 * Finds ranges of valid points in a list of packed [GarminPoint] values
 * @param startList flags marking the indices at which a new range starts; null means no such flags
 * @return list of ranges of valid points where [IntRange.first] is the index of the first valid point
 * and [IntRange.last] is the index of the last valid point
 */
fun List<Long>.findRanges(startList: List<Boolean>?): List<IntRange> {
    val start = startList ?: listOf()
    var i = 0
    var set = mutableListOf<IntRange>()
    var last: Int? = null
    // Runs one index past the longer list, so an open range is closed by the missing element at
    // the end.
    while (i < max(size, start.size) + 1) {
        val p = getOrNull(i)
        val s = start.getOrElse(i) { false }
        val isValid = p?.let { GarminPoint(it).isValid() } ?: false
        // Example: valid at 0-2, invalid at 3, start flag at 1 gives ranges 0..0 and 1..2.
        if ((!isValid || s) && (last != null) && i > last) {
            set.add(last!! .. i - 1)
        }
        last = if (!isValid) {
            null
        } else if (s) {
            i
        } else if (last == null) {
            i
        } else {
            last
        }
        i++
    }
    return set
}
