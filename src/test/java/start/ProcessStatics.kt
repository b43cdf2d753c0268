package start

import android.os.Handler
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.device.filetransfer.core.TransferHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import schedulers.BackgroundExecutor
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor
import kotlin.coroutines.ContinuationInterceptor

/**
 * What a test's application leaves behind in statics: the application initializes WorkManager and the sign-in library
 * once, as once per process on a device, and both keep that in a static; Robolectric creates an application per test
 * in one process, which also keeps the process lifecycle with the observers that each application adds. Each test
 * class that creates the application forgets them after each test (an @After that calls [forget]), so the next test's
 * application initializes them again.
 */
object ProcessStatics {
    /**
     * Runs the manifest's start-up provider, which Android runs as the process starts and Robolectric does not: it
     * attaches the process lifecycle, whose creation sets up the sign-in library and starts the device manager.
     * The clock is a device's that has been up for an hour (Robolectric's starts at boot): the sign-in library
     * drops its one-second sign-in cache by setting the cache's time to 0. The application's process is named after
     * its package, as Android names one whose manifest names no process (Robolectric leaves the name unset, and
     * WorkManager, taking itself for another process of the app, then runs no work).
     */
    fun startProviders() {
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        // Compose's main UI dispatcher lives as long as the process. Work handed to it between two tests (a state that
        // the last test's background work wrote wakes its snapshot manager) posted its run to a looper that Robolectric
        // then cleared, and it would wait for that run for ever: no later test's composition would hear of a change.
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val field = { name: String -> AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true } }
        if (field("scheduledTrampolineDispatch").getBoolean(ui) || field("scheduledFrameDispatch").getBoolean(ui)) {
            val callback = field("dispatchCallback").get(ui) as Choreographer.FrameCallback
            (field("handler").get(ui) as Handler).post { callback.doFrame(System.nanoTime()) }
        }
        RuntimeEnvironment.getApplication().run { applicationInfo.processName = packageName }
        // WorkManager's greedy scheduler keeps its first look at the process name: one that looked before the name was
        // set (the application's start schedules work on WorkManager's own thread) would run no work in this test.
        (WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.get(null) as WorkManagerImpl?)
            ?.schedulers?.filterIsInstance<GreedyScheduler>()?.forEach {
                GreedyScheduler::class.java.getDeclaredField("mInDefaultProcess").apply { isAccessible = true }.set(it, null)
            }
        // Once per process, as on a device: Robolectric keeps the process lifecycle between tests, and the next test's
        // application then gets its creation as it adds its observers.
        if (ProcessLifecycleOwner.get().lifecycle.currentState != Lifecycle.State.INITIALIZED) return
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.garmin.android.apps.explore.androidx-startup")
    }

    /** WorkManager's instance of this application: the next application's initialization would otherwise take it up. */
    fun forgetWorkManager() {
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
    }

    fun forget() {
        // The application's observers of the process lifecycle, which would otherwise hear the next test's events.
        val registry = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        val observers = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }.get(registry)
        (observers as Iterable<*>).map { (it as Map.Entry<*, *>).key as LifecycleObserver }.forEach(registry::removeObserver)
        forgetWorkManager()
        // WorkManager's network callback, one for the process: it stays registered with the connectivity of the first
        // application that tracked a network constraint, and the next application's work would never hear a network.
        Class.forName("androidx.work.impl.constraints.SharedNetworkCallback").run {
            (getDeclaredField("requests").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            getDeclaredField("capabilitiesInitialized").apply { isAccessible = true }.setBoolean(null, false)
            getDeclaredField("cachedCapabilities").apply { isAccessible = true }.set(null, null)
        }
        AuthenticationHelper::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        // The firmware transfer helpers, initialized once with the first application's delegate and devices: the next
        // application's update checks would otherwise go to them.
        Class.forName("firmware.transfer.FirmwareTransferHelper").getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        TransferHelper::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // The app's background pool outlives the test: a task of this test's application still running as the next
        // test's application is created can deadlock with it (both take the Bluetooth adapter's lock and Robolectric's
        // application lock, in opposite order), so the pool settles first.
        val pool = BackgroundExecutor::class.java.getDeclaredField("executor").apply { isAccessible = true }.get(null) as ThreadPoolExecutor
        val until = System.currentTimeMillis() + 5_000
        while (pool.activeCount > 0 && System.currentTimeMillis() < until) Thread.sleep(20)
    }
}
