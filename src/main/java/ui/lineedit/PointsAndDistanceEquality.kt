/*
 * Treats two LineEditStates as equal when selection, edited point, named points, distance system
 * and ordered segment UUIDs match; other segment contents are not compared.
 */
package ui.lineedit

internal object PointsAndDistanceEquality : (LineEditState, LineEditState) -> Boolean {
    override fun invoke(prev: LineEditState, curr: LineEditState): Boolean {
        val prevOperationState = prev.operationState
        // Both states must carry an operation state, or this throws.
        val prevState = prevOperationState!!
        val currOperationState = curr.operationState
        val currState = currOperationState!!
        return prevState.selected == currState.selected &&
                prevState.editedPoint == currState.editedPoint &&
                prevState.namedPoints == currState.namedPoints &&
                prev.distanceSystem == curr.distanceSystem &&
                prevState.courseSegments.map { it.segmentUuid } == currState.courseSegments.map { it.segmentUuid }
    }
}
