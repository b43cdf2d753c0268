/*
 * Copies a user-picked document tree into the map category directory, or empties that directory,
 * as a background WorkManager job. ImportMapsScheduler packs the job type and its arguments into
 * the work input Data under the companion keys, and doWork reads them back to choose a branch.
 * Both kinds of request share one unique work name, so only one import or delete is queued at a
 * time. While it works, the worker publishes in-progress and finished statuses and then calls
 * setDelay through MapImporter.
 */
package map.lordevia

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.garmin.mapengine.ImportMapStatus
import com.garmin.mapengine.MapFilesManager
import app.map.support.ImportMapsNotifier
import app.injection.WorkerCreator
import java.io.File
import app.map.MapImporter

/**
 * The constructor is private, so only code inside this class, such as the nested factory, creates
 * workers.
 */
class ImportMapsWorker private constructor(
    private val context: Context,
    params: WorkerParameters,
    private val importMapsInfoProvider: MapImporter,
    private val mapFilesManager: MapFilesManager,
    private val importMapsNotifications: ImportMapsNotifier
) : Worker(context, params) {

    /**
     * Reads a fresh value from each provider on every createWorker call, so each worker gets its
     * dependencies when WorkManager starts it.
     */
    class ImportMapsWorkerFactory constructor(
        private val importMapsInfoProvider: javax.inject.Provider<MapImporter>,
        private val mapFilesManagerProvider: javax.inject.Provider<MapFilesManager>,
        private val importMapsNotificationsProvider: javax.inject.Provider<ImportMapsNotifier>
    ) : WorkerCreator {

        override fun createWorker(
            context: Context,
            params: WorkerParameters
        ): ListenableWorker {
            return ImportMapsWorker(
                context,
                params,
                importMapsInfoProvider.get(),
                mapFilesManagerProvider.get(),
                importMapsNotificationsProvider.get()
            )
        }
    }

    class ImportMapsScheduler constructor(private val workManager: WorkManager) {
        fun enqueueImport(directory: String) {
            // Imports and deletes share WORK_NAME with KEEP, so a new request of either kind is
            // dropped while one is still pending or running.
            workManager
                .beginUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.KEEP,
                    importMapRequest(directory)
                )
                .enqueue()
        }

        fun enqueueDeleteAll(isNotificationVisible:Boolean = true) {
            workManager
                .beginUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.KEEP,
                    deleteAllRequest(isNotificationVisible)
                )
                .enqueue()
        }

        private fun importMapRequest(directory: String): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(ImportMapsWorker::class.java)
                .addTag(WORK_TAG)
                .setInputData(
                    Data.Builder()
                        .putString(KEY_WORK_TYPE, ImportMapsWorkType.ImportMap.name)
                        .putString(KEY_DIRECTORY, directory)
                        .build()
                )
                .build()
        }

        /**
         * The visibility flag only decides whether doWork publishes the delete statuses; the files
         * are deleted either way.
         */
        private fun deleteAllRequest(isNotificationVisible: Boolean): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(ImportMapsWorker::class.java)
                .addTag(WORK_TAG)
                .setInputData(
                    Data.Builder()
                        .putString(KEY_WORK_TYPE, ImportMapsWorkType.DeleteAllImportedMaps.name)
                        .putBoolean(KEY_IS_NOTIFICATION_VISIBLE, isNotificationVisible)
                        .build()
                )
                .build()
        }
    }

    init {
        // Runs when the worker is built, so the import channel exists before doWork publishes any
        // status.
        importMapsNotifications.ensureImportChannel()
    }

    fun copyDirectory(source: DocumentFile, destination: File) {
        if (!destination.exists()) {
            destination.mkdirs()
        }

        for (file in source.listFiles()) {
            // A name that does not resolve to a direct child of destination skips that entry and
            // its whole subtree.
            val target = resolveChild(destination, file.name!!) ?: continue
            if (file.isDirectory) {
                copyDirectory(file, target)
            } else {
                copyFile(file, DocumentFile.fromFile(target))
            }
        }
    }

    private fun resolveChild(parent: File, name: String): File? {
        val child = File(parent, name)
        // Compares canonical paths. For example, a name of "a/b" resolves under destination/a, and
        // ".." resolves above destination; neither matches, so both return null.
        return if (child.canonicalFile.parentFile == parent.canonicalFile) child else null
    }

    fun copyFile(sourceFile: DocumentFile, destFile: DocumentFile) {
        // If either stream fails to open, that file is skipped without an error, and the target
        // may be left empty.
        context.contentResolver.openInputStream(sourceFile.uri)?.use { input ->
            context.contentResolver
                .openOutputStream(destFile.uri)
                ?.use { output ->
                    input.copyTo(output)
                }
        }
    }

    // Copies the picked tree into a folder of the same name under destination.
    fun copyDocumentTree(rootUri: Uri, destination: File) {
        // An unreadable tree URI or a nameless root ends the copy silently, and the job still
        // reports success.
        val root: DocumentFile = DocumentFile.fromTreeUri(context, rootUri) ?: return
        copyDirectory(root, resolveChild(destination, root.name ?: return) ?: return)
    }

    override fun doWork(): Result {
        return try {
            // An unknown type name makes valueOf throw, which the outer catch turns into failure.
            when (inputData.getString(KEY_WORK_TYPE)?.let { ImportMapsWorkType.valueOf(it) }) {
                ImportMapsWorkType.ImportMap -> {
                    val rootDir = inputData.getString(KEY_DIRECTORY)?.let { Uri.parse(it) } ?: return Result.failure()
                    // The finally block below publishes ImportFinished after the copy ends, fails
                    // or returns early, so observers never stay stuck on the in-progress status.
                    importMapsInfoProvider.publishStatus(ImportMapStatus.ImportInProgress)
                    try {
                        // Builds the document URI of the picked tree's root from the tree URI that
                        // was stored as a string.
                        val sourceDocumentUri = DocumentsContract.buildDocumentUriUsingTree(rootDir, DocumentsContract.getTreeDocumentId(rootDir))
                        val destinationDirectory = mapFilesManager.getCategoryDirectory() ?: return Result.failure()
                        copyDocumentTree(sourceDocumentUri, destinationDirectory)
                    } finally {
                        importMapsInfoProvider.publishStatus(ImportMapStatus.ImportFinished)
                    }
                    // This line is reached only if the copy did not throw; otherwise the catch
                    // returns failure first.
                    importMapsInfoProvider.setDelay(System.currentTimeMillis())
                }
                ImportMapsWorkType.DeleteAllImportedMaps -> {
                    // A missing flag counts as visible, which matches the scheduler's default.
                    val isNotificationVisible = inputData.getBoolean(KEY_IS_NOTIFICATION_VISIBLE, true)
                    val deleteDirectory = mapFilesManager.getCategoryDirectory() ?: return Result.failure()

                    if(isNotificationVisible){
                        importMapsInfoProvider.publishStatus(ImportMapStatus.DeleteAllInProgress)
                    }

                    // Deletes every child but keeps the category directory itself. If listFiles
                    // returns null, nothing is deleted and the job still reports success.
                    deleteDirectory.listFiles()?.forEach { file ->
                        file.deleteRecursively()
                    }
                    if(isNotificationVisible){
                        importMapsInfoProvider.publishStatus(ImportMapStatus.DeleteAllFinished)
                    }
                    importMapsInfoProvider.setDelay(System.currentTimeMillis())
                }
                else -> Result.failure()
            }
            Result.success()
        } catch (e: Throwable) {
            timber.log.Timber.e(e)
            return Result.failure()
        }
    }

    companion object {
        /**
         * The scheduler writes the input Data and doWork reads it with these same keys.
         */
        private const val KEY_WORK_TYPE = "WORK_TYPE"
        private const val KEY_DIRECTORY = "DIRECTORY"
        private const val KEY_IS_NOTIFICATION_VISIBLE = "IS_NOTIFICATION_VISIBLE"

        private const val WORK_TAG = "COPY_EXTERNAL_DIR_TAG"
        private const val WORK_NAME: String = "COPY_EXTERNAL_DIR_NAME"
    }
}
