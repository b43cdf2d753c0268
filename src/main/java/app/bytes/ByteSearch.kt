package app.bytes

import okio.SegmentedByteString

fun binarySearch(array: IntArray, value: Int, fromIndex: Int, toIndex: Int): Int {
  var low = fromIndex
  var high = toIndex - 1
  while (low <= high) {
    val mid = (low + high).ushr(1) // safe from overflows
    val midVal = array[mid]
    if (midVal < value) {
      low = mid + 1
    } else if (midVal > value) {
      high = mid - 1
    } else {
      return mid // value found
    }
  }
  return -(low + 1) // value not found.
}

/**
 * Returns the index of the segment that holds the byte at [pos].
 */
fun SegmentedByteString.segmentIndex(pos: Int): Int {
  // Directory holds cumulative segment end offsets. With ends [3, 7], pos 3 searches 4 and misses,
  // and inv() turns -2 into segment 1.
  val i = binarySearch(directory, pos + 1, 0, segments.size)
  return if (i < 0) i.inv() else i
}
