package app.injection

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

/**
 * Creates one kind of worker with its dependencies; MapWorkerFactory looks it up by worker class.
 */
interface WorkerCreator {
    fun createWorker(context: Context, params: WorkerParameters): ListenableWorker
}
