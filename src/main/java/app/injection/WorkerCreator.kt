package app.injection

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

/**
 * Creates one kind of worker with its dependencies; MapWorkerFactory looks one up by the worker's class.
 */
interface WorkerCreator {
    fun createWorker(context: Context, params: WorkerParameters): ListenableWorker
}
