/*
 * Reads colors and resource ids from a TypedArray, throwing IllegalArgumentException instead of
 * returning 0 when the attribute is unset.
 */
package app.attrs

import android.content.res.TypedArray

fun TypedArray.color(index: Int): Int {
  assertHasValue(index)
  return getColor(index, 0)
}

fun TypedArray.resourceId(index: Int): Int {
  assertHasValue(index)
  return getResourceId(index, 0)
}

private fun TypedArray.assertHasValue(index: Int) {
  require(hasValue(index)) {
    "Attribute not defined in set."
  }
}
