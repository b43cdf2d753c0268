/*
 * Runs the background token refresh as a WorkManager job. buildPeriodicWorkRequest describes a job
 * that repeats every 10 days and runs only with a connected network. RefreshTokenManager enqueues
 * it under REFRESH_TOKEN_WORK_TAG, which is also added as its tag. Each run calls
 * refreshTokenIfNecessary.
 */
package com.garmin.account.token

import timber.log.Timber
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import androidx.work.Constraints
import androidx.work.PeriodicWorkRequest

class RefreshTokenWorker(
    context: Context,
    parameters: WorkerParameters,
    private val refreshTokenManager: RefreshTokenManager,
) : CoroutineWorker(context, parameters) {
    companion object {
        internal const val REFRESH_TOKEN_WORK_TAG = "REFRESH_TOKEN_WORK_TAG"

        internal fun buildPeriodicWorkRequest(): PeriodicWorkRequest {
            val requiredNetworkType = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            return PeriodicWorkRequest
                .Builder(RefreshTokenWorker::class.java, 10, TimeUnit.DAYS)
                .setConstraints(requiredNetworkType)
                .addTag(REFRESH_TOKEN_WORK_TAG)
                .build()
        }
    }

    override suspend fun doWork(): Result {
        return try {
            refreshTokenManager.refreshTokenIfNecessary()
            Result.success()
        } catch (e: Exception) {
            Timber.e(e)
            // Returning failure instead of retry means no backoff rerun is requested after an
            // error.
            Result.failure()
        }
    }
}
