/*
 * Fetches the user's social profile id in the background through WorkManager and returns it as the
 * worker's output data. The constructor is private, so workers come from ProfileIdWorkerFactory,
 * which passes in a ProfileIdManager. WorkScheduler builds and enqueues a one-time request under a
 * unique name. doWork blocks on the lookup and either succeeds with the id under PROFILE_ID_RESULT
 * or fails.
 */
package ui.devices

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import common.profile.social.ProfileIdManager
import optional.toNullable
import java.util.UUID
import javax.inject.Provider
import app.injection.WorkerCreator

internal class SocialProfileCheckWorker private constructor(context: Context, workerParams: WorkerParameters, val profileIdManager: ProfileIdManager): Worker(context, workerParams) {

    /**
     * Blocks the calling thread until the lookup emits; a Worker's doWork runs on WorkManager's
     * background executor, so blocking there does not stall the main thread.
     */
    private fun getProfileId() = profileIdManager.getSocialProfileId(true).blockingGet()

    override fun doWork(): Result {
        // An empty result becomes null and leads to a failed result with no output data.
        val userProfileId = getProfileId().toNullable()
        return if (userProfileId != null) {
            Result.success(Data.Builder().putLong(PROFILE_ID_RESULT, userProfileId).build())
        } else {
            Result.failure()
        }
    }

    class ProfileIdWorkerFactory(val profileIdManager: Provider<ProfileIdManager>): WorkerCreator {
        override fun createWorker(context: Context, workerParams: WorkerParameters): ListenableWorker {
            // Each worker created draws its own ProfileIdManager from the Provider.
            return SocialProfileCheckWorker(context, workerParams, profileIdManager.get())
        }
    }

    class WorkScheduler(val workManager: WorkManager) {

        private fun buildWorkRequest(): OneTimeWorkRequest {
            // No constraints are set, so the request may run as soon as WorkManager schedules it.
            val constraints = androidx.work.Constraints.Builder()
                    .build()

            return OneTimeWorkRequestBuilder<SocialProfileCheckWorker>()
                    .setConstraints(constraints)
                    .addTag(GET_SOCIAL_PROFILE_WORK_TAG)
                    .build()
        }

        fun enqueueWork(): UUID {
            val workRequest = buildWorkRequest()
            // KEEP leaves any pending or running work with this unique name in place and ignores
            // the new request.
            workManager.enqueueUniqueWork(GET_SOCIAL_PROFILE_WORK, ExistingWorkPolicy.KEEP, workRequest)
                    .result
            // Returns the id of the request built in this call.
            return workRequest.id
        }
    }

    companion object {
        // Key of the profile id in the worker's output data.
        const val PROFILE_ID_RESULT = "ProfileIdResult"
        const val GET_SOCIAL_PROFILE_WORK = "GET_SOCIAL_PROFILE_WORK"
        const val GET_SOCIAL_PROFILE_WORK_TAG = "GET_SOCIAL_PROFILE_WORK_TAG"
    }
}
