package start

import android.app.Activity
import android.content.Intent
import androidx.work.WorkManager
import com.garmin.android.apps.explore.ExploreApplication
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the launcher that the manifest names, through the real application and its injection root. The
 * environment check's stand-in refuses, so the launcher closes itself in onCreate, as on a device that fails it;
 * onCreate runs on behind finish(), as the code does: with the what's-new prompt not yet seen, the account's web
 * syncs are enqueued on the application's WorkManager. Skipped while the launcher's class or the injection root's app
 * bindings are not in the staged build.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherStartTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process; the next test's application
    // initializes them again.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun launcherIsInjectedAndClosedByTheRefusingEnvironmentCheck() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is ExploreApplication)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name
        val type = runCatching { Class.forName(launcher) }.getOrNull()
        assumeTrue("$launcher is not in the build yet", type != null)
        // The launcher is injected through the root's app bindings; until they are built, nothing injects it.
        assumeTrue("the injection root's app bindings are not in the build yet",
            runCatching { Class.forName("app.injection.root.AppBindings") }.isSuccess)

        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(type as Class<Activity>, launch.setClassName(app, launcher)).create().get()

        assertTrue(activity.isFinishing)
        val workManager = WorkManager.getInstance(app)
        for (worker in ACCOUNT_SYNC_WORKERS) {
            assertTrue("$worker is not enqueued", awaitEnqueued(workManager, worker))
        }
    }

    // The account sync is started on the io scheduler, so its work appears a little after onCreate returns.
    private fun awaitEnqueued(workManager: WorkManager, workerClass: String): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            if (workManager.getWorkInfosByTag(workerClass).get().isNotEmpty()) return true
            Thread.sleep(50)
        }
        return false
    }

    private companion object {
        // The workers of the account's web syncs (library, inReach messages, v1 web sync), by the class names that
        // WorkManager tags their work with.
        val ACCOUNT_SYNC_WORKERS = listOf("sync.LibraryWebSyncWorker", "sync.InreachWebSyncWorker", "ui.messages.WebV1SyncServiceWorker")
    }
}
