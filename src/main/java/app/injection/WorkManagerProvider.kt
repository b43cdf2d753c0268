/*
 * Builds the process WorkManager with MapWorkerFactory as its worker factory. Initialize must run
 * before getInstance so the custom factory is used, and only once per process, since a repeated
 * initialize throws.
 */
package app.injection

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager

abstract class WorkManagerProvider {
    companion object {
        @JvmStatic
        fun createWorkManager(context: Context, exploreWorkerFactory: MapWorkerFactory): WorkManager {
            val configuration = Configuration.Builder().setWorkerFactory(exploreWorkerFactory).build()

            WorkManager.initialize(context, configuration)

            val workManager = WorkManager.getInstance(context)

            return workManager
        }
    }
}
