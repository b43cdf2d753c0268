package reorderdata

/** One row of a reorderable list and the view state that the device gives it. */
data class ReorderItemOption(
    val rowId: Int,
    val viewState: String
)
