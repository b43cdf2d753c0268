package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import androidx.work.impl.WorkManagerImpl
import com.garmin.util.EnvironmentCheck
import java.io.File
import org.junit.After
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import timber.log.Timber

/**
 * The start command (README): starts the program under Robolectric from its launcher, as Android starts it
 * from the manifest, prints each activity that opens, what the environment check says and what the app logs,
 * and writes a screenshot of each screen to target/start/. Runs only with -Dstart=true.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {

    // WorkManager keeps its instance in a static that outlives each test's application; the application
    // initializes it once, as once per process on a device, so the next test starts without one.
    @After
    fun forgetWorkManager() = WorkManagerImpl.setDelegate(null)

    @Test
    fun start() {
        assumeTrue(System.getProperty("start") == "true")
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                println("  log ${LEVELS.getOrElse(priority) { "$priority" }}: $message" + (t?.let { " ($it)" } ?: ""))
            }
        })
        println(
            "environment check: supported=${EnvironmentCheck.isSupported(app)}, " +
                "compatible=${EnvironmentCheck.isCompatible(app)}, status=${EnvironmentCheck.getStatusCode(app)}"
        )

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(launch, 0).firstOrNull()?.activityInfo
        if (launcher == null) {
            println("the manifest names no launcher activity")
            return
        }
        var next: Intent? = launch.setClassName(app.packageName, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var count = 0
        val out = File("target/start").apply { mkdirs() }
        while (next != null && count < MAX_SCREENS) {
            count++
            val name = next.component?.className ?: break
            println("opens $name")
            val type = try {
                Class.forName(name)
            } catch (e: ClassNotFoundException) {
                println("  $name is not in the build yet")
                break
            }
            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildActivity(type as Class<Activity>, next).create()
            var activity = controller.get()
            if (activity.isFinishing) {
                println("  $name finishes in onCreate")
                controller.destroy()
            } else {
                controller.start().postCreate(null).resume().visible()
                ShadowLooper.idleMainLooper()
                activity = controller.get()
                val file = File(out, "$count-${name.substringAfterLast('.')}.png")
                screenshot(activity, file)
                println("  screenshot: ${file.path}")
                if (activity.isFinishing) println("  $name finishes")
            }
            next = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
        }
        println("started $count activit${if (count == 1) "y" else "ies"}")
    }

    private fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        val width = view.width.takeIf { it > 0 } ?: 1080
        val height = view.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private companion object {
        const val MAX_SCREENS = 8
        val LEVELS = mapOf(Log.VERBOSE to "V", Log.DEBUG to "D", Log.INFO to "I", Log.WARN to "W", Log.ERROR to "E")
    }
}
