package i0.a

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * kotlinx.coroutines' Supervisor functions under their shortened name: a() is SupervisorJob.
 */
object r2 {
    fun a(parent: Job? = null): CompletableJob = SupervisorJob(parent)
}
