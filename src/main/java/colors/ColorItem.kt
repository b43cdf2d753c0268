package colors

/**
 * One entry of the colour picker: a LineColor raw index.
 */
data class ColorItem(val colorIndex: Int)
