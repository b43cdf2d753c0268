package work.constraints

import w5.u_2

/**
 * Both methods receive the affected u_2 entries as a List.
 */
interface WorkConstraintsCallback {
    fun onConstraintsChanged(workSpecs: List<u_2>)

    fun onConstraintsRemoved(workSpecs: List<u_2>)
}
