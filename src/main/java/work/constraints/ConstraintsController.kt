package work.constraints

import w5.u_2

interface ConstraintsController {
    /**
     * Accepts any Iterable of u_2, not only a List.
     */
    fun setTrackedWork(workSpecs: Iterable<u_2>)

    fun reset()
}
