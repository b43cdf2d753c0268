package work.constraints

import androidx.work.impl.model.WorkSpec

interface ConstraintsController {
    /**
     * Accepts any Iterable of WorkSpec, not only a List.
     */
    fun setTrackedWork(workSpecs: Iterable<WorkSpec>)

    fun reset()
}
