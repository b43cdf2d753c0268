/*
 * An Android service that, on each start command, launches a coroutine on the IO dispatcher to run
 * the sync access check. Those coroutines are tied to a job that lives from the service's creation
 * to its destruction.
 */
package sync

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.sync3.SyncAccessChecker
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import base.BaseService

/**
 * [Service] which starts the sync service.
 */
class SyncAndroidService : BaseService(), CoroutineScope {
    lateinit var scope: Job

    @Inject
    lateinit var syncService: SyncAccessChecker

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + scope

    override fun onBind(intent: Intent?): IBinder? {
        return Binder()
    }

    override fun onCreate() {
        super.onCreate()
        // The job must exist before any launch, because coroutineContext reads it, and onCreate
        // runs before onStartCommand.
        scope = Job()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job cancels every access check still running when the service is
        // destroyed.
        scope.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val result = super.onStartCommand(intent, flags, startId)
        // Each start command launches a separate check, so repeated starts can run checks at the
        // same time.
        launch {
            syncService.checkDbAccess()
        }
        return result
    }
}
