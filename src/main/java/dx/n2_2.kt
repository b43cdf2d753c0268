package dx

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * kotlinx.coroutines' SupervisorJob builder under its shortened name.
 */
object n2_2 {
    fun b(parent: Job? = null): CompletableJob = SupervisorJob(parent)

    /** The compiled default-argument form: mask and marker only say which arguments were left out. */
    fun b(parent: Job?, mask: Int, marker: Any?): CompletableJob = SupervisorJob(parent)
}
