package updates

import androidx.lifecycle.asFlow
import androidx.work.WorkInfo
import androidx.work.WorkManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Reports the runs of the map update check, the unique work "CheckForMapUpdates" that
 * WeeklyMapUpdateScheduler enqueues. Each change of its work infos emits one status.
 */
class UpdateStatusRepository(private val workManager: WorkManager) {

    fun statusFlow(): Flow<UpdateStatus> =
        workManager.getWorkInfosForUniqueWorkLiveData("CheckForMapUpdates").asFlow()
            .map { infos -> UpdateStatus(infos.any { it.state == WorkInfo.State.SUCCEEDED }) }
}

/**
 * One status of the map update check; isSuccess when a run has finished successfully.
 */
class UpdateStatus(val isSuccess: Boolean)
