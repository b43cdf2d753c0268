/*
 * Keeps one coroutine Job per unit id in a concurrent map so that work tied to a device can be
 * cancelled. Creating a job for an id that is already mapped cancels the job it replaces, and
 * removing an id cancels its job.
 */
package app.device3

import device.unit.UnitId
import kotlinx.coroutines.Job
import logging.Logger2
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

class DeviceJobRegistryImpl : DeviceJobRegistry {
    private val jobsByUnitId = ConcurrentHashMap<UnitId, Job>()

    override fun createJob(unitId: UnitId): Job{
        val job = Job()
        // The put swaps the entry in one step and returns the job it displaced, so that job is
        // handed back to a single caller and cancelled only once.
        val oldJob = jobsByUnitId.put(unitId, job)

        if (oldJob != null){
            Logger2.log("adding job when one is already registered")
            oldJob.cancel(CancellationException("New job was created for this device unitId: $unitId."))
        }
        return job
    }

    override fun removeJob(unitId: UnitId){
        val job = jobsByUnitId.remove(unitId)

        job?.cancel(CancellationException("Device with unitId: $unitId is no longer connected."))
    }

    override fun getJob(unitId: UnitId): Job? {
        return jobsByUnitId[unitId]
    }
}
