package work.constraints

import androidx.work.impl.model.WorkSpec

/**
 * Both methods receive the affected WorkSpec entries as a List.
 */
interface WorkConstraintsCallback {
    fun onConstraintsChanged(workSpecs: List<WorkSpec>)

    fun onConstraintsRemoved(workSpecs: List<WorkSpec>)
}
