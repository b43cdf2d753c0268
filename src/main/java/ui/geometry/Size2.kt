package ui.geometry

import kotlin.math.abs
import kotlin.math.min

@JvmInline
value class Size2(val packedValue: Long) {
  /**
   * The width of this size in pixels.
   */
  val width: Float get() {
    // Comparing the packed Long bits, rather than the floats, is what detects Unspecified, since
    // NaN never equals NaN. Reading an unspecified size throws IllegalStateException.
    check(packedValue != Companion.Unspecified.packedValue) { "Size is unspecified" }
    // The low 32 bits hold the width's float bits and the high 32 bits hold the height.
    return Float.fromBits((packedValue and 0xFFFFFFFF).toInt())
  }

  /**
   * The height of this size in pixels.
   */
  val height: Float get() {
    check(packedValue != Companion.Unspecified.packedValue) { "Size is unspecified" }
    return Float.fromBits((packedValue shr 32).toInt())
  }

  /**
   * The lesser of the magnitudes of the [width] and the [height].
   */
  fun minDimension(): Float = min(abs(height),abs(width))

  /**
   * Whether this size encloses a non-zero area.
   *
   * Negative areas are considered empty.
   */
  fun isEmpty(): Boolean = height <= 0.0f || width <= 0.0f

  /**
   * Height is printed before width.
   */
  override fun toString() = if (packedValue != Companion.Unspecified.packedValue) {
    "Size(${height.format(1)}, ${width.format(1)})"
  } else {
    "Size.Unspecified"
  }

  companion object {
    /**
     * An empty size, one with a zero width and a zero height.
     */
    val Zero = Size2(pack(0.0f, 0.0f))

    /**
     * A size whose (NaN) height and width indicate that the size has not been specified.
     */
    val Unspecified = Size2(pack(Float.NaN,Float.NaN))

  }
}
