package dx

import kotlinx.coroutines.Job

/**
 * kotlinx.coroutines' Job helpers under their shortened name.
 */
object r1_2 {
    /** Cancels the job and, with it, its children. */
    fun j(job: Job) = job.cancel()
}
