/*
 * Builds, shrinks and queries Rect2 values: rectAt places one at an origin, deflate and inset move
 * edges inward, and the rest read its edges.
 */
package geo3

fun rectAt(origin: PixelOffset, width: Int, height: Int): Rect2 {
    return Rect2(
        origin.x,
        origin.y,
        origin.x + width,
        origin.y + height
    )
}

/**
 * Each inset value moves its own edge inward: (0,0,99,49) deflated by (10,5,10,5) gives
 * (10,5,89,44).
 */
fun Rect2.deflate(insets: Rect2): Rect2 {
    return Rect2(
        left = this.left + insets.left,
        top = this.top + insets.top,
        right = this.right - insets.right,
        bottom = this.bottom - insets.bottom,
    )
}

fun Rect2.inset(dx: Int, dy: Int) : Rect2 {
    return Rect2(
        left = this.left + dx,
        top = this.top + dy, right = this.right - dx, bottom = this.bottom - dy)
}

val Rect2.area: Int
    get() {
        return width * height
    }

/**
 * Integer division truncates: left 0 and right 99 give 49.
 */
val Rect2.centerX: Int get() = (left + right) / 2

val Rect2.centerY: Int get() = (top + bottom) / 2


val Rect2.center: PixelOffset
    get() = PixelOffset(
        centerX,
        centerY
    )

/**
 * Rejects empty or inverted rectangles before the bounds check.
 */
fun Rect2.contains(x: Int, y: Int): Boolean {
    return left < right && top < bottom
            && x >= left && x < right && y >= top && y < bottom

}

fun Rect2.containsPoint(point: PixelOffset): Boolean {
    return contains(point.x, point.y)
}

val Rect2.width: Int get() = this.right - this.left + 1
val Rect2.height: Int get() = this.bottom - this.top + 1
