/*
 * Schedules a repeating background check for map updates through WorkManager, which runs only
 * while a network connection is available and passes the worker a type string as input data.
 */
package app.map.updates

import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.Constraints
import androidx.work.PeriodicWorkRequest
import job.ExploreMapUpdatesBackgroundWorker
import java.util.concurrent.TimeUnit

class WeeklyMapUpdateScheduler(val workManager: WorkManager) {

    /**
     * The interval is read as minutes, and WorkManager raises any period shorter than its
     * 15-minute minimum.
     */
    fun schedulePeriodicCheck(interval: Long) {
        val exploreMapUpdateCheckWork = PeriodicWorkRequest.Builder(
            ExploreMapUpdatesBackgroundWorker::class.java,
            interval,
            TimeUnit.MINUTES
        )
        .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
        .addTag("CheckForMapUpdatesWeekly")
        .setInputData(Data.Builder().putString("ExploreWorkerType", "CheckForMapUpdates").build())
        .build()
        // With KEEP under this unique name, calling again while the work is already scheduled
        // leaves the existing request in place, so a new interval takes effect only after that
        // work is cancelled.
        workManager.enqueueUniquePeriodicWork(
            "CheckForMapUpdates",
            ExistingPeriodicWorkPolicy.KEEP,
            exploreMapUpdateCheckWork
        )
    }

    companion object
}
