package start

import android.app.Activity
import android.content.Intent
import com.garmin.android.apps.explore.ExploreApplication
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the launcher that the manifest names, through the real application and its injection root. The
 * environment check's stand-in refuses, so the launcher closes itself in onCreate, as on a device that fails it.
 * Skipped while the launcher's class is not in the staged build.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherStartTest {

    @Test
    fun launcherIsInjectedAndClosedByTheRefusingEnvironmentCheck() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is ExploreApplication)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name
        val type = runCatching { Class.forName(launcher) }.getOrNull()
        assumeTrue("$launcher is not in the build yet", type != null)

        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(type as Class<Activity>, launch.setClassName(app, launcher)).create().get()

        assertTrue(activity.isFinishing)
    }
}
