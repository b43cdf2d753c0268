package geo3

import tu.f_2

/**
 * Pairs a range of type f_2 with line and border widths and colors.
 */
class PolylineStyle(
    val range: f_2,
    val width: Float,
    val borderWidth: Float,
    val color: Int,
    val borderColor: Int,
)
