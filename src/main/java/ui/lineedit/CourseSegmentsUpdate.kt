/*
 * Reducer that swaps in a new list of course segments inside the state's operation state.
 */
package ui.lineedit

internal class CourseSegmentsUpdate(
    private val segments: List<CourseSegment>,
) : (LineEditState) -> LineEditState {
    override fun invoke(state: LineEditState): LineEditState {
        // If operationState is null, the safe call keeps it null and the segments are discarded.
        return state.copy(
            operationState = state.operationState?.copy(
                courseSegments = segments,
            )
        )
    }
}
