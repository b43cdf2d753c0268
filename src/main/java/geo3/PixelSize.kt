package geo3

/**
 * A size on screen in whole pixels, such as the drawn size of an annotation symbol.
 */
data class PixelSize(val height: Int, val width: Int)
