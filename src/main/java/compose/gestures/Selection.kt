package compose.gestures

/**
 * A selection between a start and an end point.
 *
 * [handlesCrossed] tells whether the start and end handles have crossed.
 */
class Selection {

    // Start and end points are not kept; both are always null.
    val start: SelectionPoint?
        get() = null

    val end: SelectionPoint?
        get() = null

    var handlesCrossed: Boolean = false

    /**
     * A point in a selection.
     */
    class SelectionPoint

    override fun toString(): String {
        return "Selection(start=$start, end=$end, handlesCrossed=$handlesCrossed)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Selection) {
            return false
        }
        // Because start and end are always null, two selections are equal exactly when
        // handlesCrossed matches.
        return if (start != other.start) false else if (end != other.end) false else handlesCrossed == other.handlesCrossed
    }

    override fun hashCode(): Int {
        // In Kotlin null.hashCode() is 0, so the hash depends only on handlesCrossed.
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + handlesCrossed.hashCode()
        return result
    }
}
