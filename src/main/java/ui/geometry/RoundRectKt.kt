package ui.geometry

/** Construct a rounded rectangle from its left, top, right, and bottom edges,
 * and the same x and y radii for every corner.
 */
fun roundRectWithRadius(
    left: Float,
    top: Float,
    right: Float,
    bottom: Float,
    radiusX: Float,
    radiusY: Float
): RoundRect {

    // A single CornerRadius instance is shared by all four corners.
    val radii = CornerRadius(radiusX, radiusY)

    return RoundRect(
        left = left,
        top = top,
        right = right,
        bottom = bottom,
        topLeftCornerRadius = radii,
        topRightCornerRadius = radii,
        bottomRightCornerRadius = radii,
        bottomLeftCornerRadius = radii
    )
}

/**Construct a rounded rectangle from [Rect] and four x-y radii
 * */
fun roundRectFromRect(
    rect: Rect,
    topLeft: CornerRadius,
    topRight: CornerRadius,
    bottomRight: CornerRadius,
    bottomLeft: CornerRadius
) =
    RoundRect(
        left = rect.left,
        top = rect.top,
        right = rect.right,
        bottom = rect.bottom,
        topLeftCornerRadius = topLeft,
        topRightCornerRadius = topRight,
        bottomRightCornerRadius = bottomRight,
        bottomLeftCornerRadius = bottomLeft
    )

/* Construct a rounded rectangle from its left, top, right, and bottom edges,
 * and the same corner radius for every corner.
 */
fun roundRectWithCornerRadius(
    left: Float,
    top: Float,
    right: Float,
    bottom: Float,
    cornerRadius: CornerRadius
) = roundRectWithRadius(left, top, right, bottom, cornerRadius.x, cornerRadius.y)

/**
 * Determine whether all of the corners have circular radii.
 */
fun RoundRect.isSimple(): Boolean {

    // Every radius is compared against the top-left x-radius. Because x must also equal y, all
    // eight values end up equal.
    val x = topLeftCornerRadius.x
    val y = topLeftCornerRadius.y

    // Float == is false for NaN, so any NaN radius makes this return false. 0.0 and -0.0 compare
    // equal.
    return (
            // Every corner has the same x-radius
            x == topRightCornerRadius.x &&
                    x == bottomRightCornerRadius.x &&
                    x == bottomLeftCornerRadius.x &&

                    // The top-left corner is circular
                    x == y &&

                    // Every corner's y-radius matches as well
                    x == topRightCornerRadius.y &&
                    x == bottomRightCornerRadius.y &&
                    x == bottomLeftCornerRadius.y
            )
}
