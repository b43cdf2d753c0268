/*
 * Equality test on two states that ignores every field except course segments and distance system.
 */
package ui.lineedit

internal object SegmentsDistanceComparator : (LineEditState, LineEditState) -> Boolean {
    /**
     * When both operationStates are null, null == null holds, so only the distance systems decide.
     */
    override fun invoke(prev: LineEditState, curr: LineEditState) = prev.operationState?.courseSegments ==
            curr.operationState?.courseSegments
                    && prev.distanceSystem == curr.distanceSystem
}
