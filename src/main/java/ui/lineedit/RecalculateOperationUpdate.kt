package ui.lineedit

/**
 * Sets a new [RecalculateOperation] on the state.
 */
object RecalculateOperationUpdate : (LineEditState) -> LineEditState {

    /**
     * Every call replaces any earlier recalculateOperation, reading segments from emptySet() at that
     * moment.
     */
    override fun invoke(state: LineEditState) = state.copy(
        recalculateOperation = RecalculateOperation(segments = emptySet())
    )
}
