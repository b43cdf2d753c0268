package geo3

/**
 * Represents a rectangle with integer coordinates on screen. May be inflated or deflated to place a point.
 * May be used for calculating offsets relative to a point.
 */
data class Rect2(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    /**
     * Edges are inclusive: width 10 gives right 9, and width reads back as 10.
     */
    constructor(width: Int, height: Int): this(0, 0, width - 1, height - 1)
    val width: Int = this.right - this.left + 1
    val height: Int = this.bottom - this.top + 1


    override fun toString(): String {
        return "Rect(left=${left}, top=${top}, right=${right}, bottom=${bottom})";
    }


}
