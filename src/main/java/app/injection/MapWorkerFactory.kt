package app.injection

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import javax.inject.Provider
import logging.Logger2.Companion as Logger
import androidx.work.WorkerFactory

/**
 * Factory that will attempt to find the appropriate worker to generate.
 */
class MapWorkerFactory(private val workerFactories: Map<Class<out ListenableWorker>, Provider<WorkerCreator>>) :
    WorkerFactory() {
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters,
    ): ListenableWorker? {
        // An unknown class name, or any other failure loading it, is logged and yields null
        // instead of throwing.
        val workerClass = try {
            Class.forName(workerClassName)
        } catch (e: ClassNotFoundException) {
            Logger.logException(e)
            return null
        } catch (t: Throwable) {
            Logger.logException(t)
            return null
        }

        return workerClass?.let {
            getWorker(workerClass, appContext, workerParameters)
        }
    }

    /**
     * Attempts to fetch the factory that is subclass of the desired worker
     * class and instantiate the worker with its creation
     */
    private fun getWorker(
        workerClass: Class<*>,
        appContext: Context,
        workerParameters: WorkerParameters,
    ): ListenableWorker? {
        // Matches the first registered key that is the requested class or a subclass of it, so a
        // request for a base class can return a subclass worker, and map order decides among
        // several matches.
        val entry = workerFactories.entries.firstOrNull { workerClass.isAssignableFrom(it.key) }
        entry?.value?.let {
            return it.get().createWorker(appContext, workerParameters)
        }

        // No registered factory matched, so the request is logged and null is returned.
        Logger.log("Unable to find %s", workerClass)
        return null
    }
}
