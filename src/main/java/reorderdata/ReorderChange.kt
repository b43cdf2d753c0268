package reorderdata

/**
 * A change of a reorderable list: a move from [fromIndex] to [toIndex], or an add/delete of the row
 * [fromIndex] ([wasAdded] false for an add, true for a delete; null for a move).
 */
open class ReorderChange(
    val fromIndex: Int?,
    val toIndex: Int?,
    val wasAdded: Boolean?
)
