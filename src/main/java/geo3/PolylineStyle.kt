package geo3

/**
 * Pairs a range of type IntRange with line and border widths and colors.
 */
class PolylineStyle(
    val range: IntRange,
    val width: Float,
    val borderWidth: Float,
    val color: Int,
    val borderColor: Int,
)
