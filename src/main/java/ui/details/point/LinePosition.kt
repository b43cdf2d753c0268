package ui.details.point

/**
 * Types available for specifying where a line point is on a route.
 */
enum class LinePosition {
    START,
    MIDDLE,
    END;

    companion object {
        fun positionFor(index: Int, numPoints: Int): LinePosition {
            // Index 0 is matched first, so a one-point line gives START. With numPoints 0, index
            // -1 gives END.
            return when (index) {
                0 -> START
                numPoints - 1 -> END
                else -> MIDDLE
            }
        }
    }
}
