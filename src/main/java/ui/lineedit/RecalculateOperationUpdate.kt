package ui.lineedit

import bu.r0_2

/**
 * Sets a new [RecalculateOperation] on the state.
 */
object RecalculateOperationUpdate : (LineEditState) -> LineEditState {

    /**
     * Every call replaces any earlier recalculateOperation, reading segments from r0_2.f() at that
     * moment.
     */
    override fun invoke(state: LineEditState) = state.copy(
        recalculateOperation = RecalculateOperation(segments = r0_2.f())
    )
}
