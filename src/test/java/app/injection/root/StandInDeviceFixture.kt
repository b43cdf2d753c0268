package app.injection.root

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.device4.AccessToken2
import app.device5.Gdi
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import devices.explore.list.DeviceSetupState
import devices.explore.list.PresetsFragmentState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localweb.LocalWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPackageManager
import standin.device.StandInDevice
import start.ProcessStatics
import start.StandInDeviceLink
import ui.devices.GetRegisteredDevicesWorker
import ui.devices.pairing.DeviceSetupActivity
import ui.devices.pairing.SupportedDevicesListAdapter
import ui.devices.wifi.GetExploreDevicesWorker
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors

/**
 * What the tests of the device jobs share: the stand-in [device] (stubs/standin/device) and the local web service, the
 * device paired from the pairing screen and connected ([connected]), and the waits and rows that the tests read.
 */
abstract class StandInDeviceFixture(protected val device: StandInDevice) {
    private val previousBaseUrl: String? = System.getProperty(LocalWebServer.BASE_URL_PROPERTY)
    protected val web = LocalWebServer().install()
    protected val component get() = (RuntimeEnvironment.getApplication() as ExploreApplication).component

    @Before
    fun startProviders() {
        @Suppress("UNCHECKED_CAST")
        (ShadowPackageManager::class.java.getDeclaredField("systemFeatureList").apply { isAccessible = true }
            .get(null) as MutableMap<String, Boolean>)[PackageManager.FEATURE_BLUETOOTH_LE] = true
        Gdi::class.java.getDeclaredField("gdi").apply { isAccessible = true }.set(null, null)
        // An application created lazily, in startProviders: a WorkManager that an earlier test's left-over work set up
        // after that test forgot it would make this application's own initialization fail.
        if (javaClass.getAnnotation(LazyApplication::class.java)?.value == LazyApplication.LazyLoad.ON) ProcessStatics.forgetWorkManager()
        ProcessStatics.startProviders()
    }

    @After
    fun forgetProcessStatics() {
        device.close()
        web.close()
        previousBaseUrl?.let { System.setProperty(LocalWebServer.BASE_URL_PROPERTY, it) }
        ProcessStatics.forget()
    }

    /** The laid-out row of [list] whose position [at] takes. */
    protected inline fun <reified T : RecyclerView.ViewHolder> holder(list: RecyclerView, at: (Int) -> Boolean): T? {
        val exactly = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        list.measure(exactly, exactly); list.layout(0, 0, 4000, 4000)
        return (0 until (list.adapter?.itemCount ?: 0)).firstOrNull(at)?.let { list.findViewHolderForAdapterPosition(it) as? T }
    }

    /** The stand-in device paired from the pairing screen, as a signed-in user pairs it: it stays connected. */
    protected fun connected() {
        signIn()
        val result = StandInDeviceLink.install(device).also { inRange = it }
        // The device search starts a Bluetooth LE scan; the filter takes a supported device 5 seconds into it.
        val scans = { shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.size }
        val scansBefore = scans()
        val setup = openSetupFromCompatibleDevices()
        await { (scans() > scansBefore).takeIf { it } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val found = await {
            advertise(result)
            (setup.viewModel.viewStates.blockingFirst() as? DeviceSetupState.ShowAvailableBluetoothDevices)?.bluetoothDevices?.firstOrNull()
        }
        setup.pairingActions.accept(PresetsFragmentState.ScannedDeviceSelected(found))
        await(90_000) { setup.viewModel.viewStates.blockingFirst().takeIf { it is DeviceSetupState.DeviceSetupSuccessful } }
        assertEquals(ListenableWorker.Result.success(), run(GetRegisteredDevicesWorker::class.java))
    }

    /** A customer signed in, with the token as the sign-in stores it. */
    protected fun signIn() {
        val customer = web.addCustomer("hiker@example.com", "Hiker", "US")
        runBlocking(Dispatchers.IO) {
            component.app.databases.accessTokenDao.get().insertAccessToken(AccessToken2(
                customer, web.issueToken(customer), false, 30L * 24 * 3600, null, null, false, null, null, Date(), 0))
        }
    }

    /**
     * The pairing screen of the stand-in's product, as the signed-in user opens it from the compatible devices list: the
     * web service supports the product (its part number), the app's worker fetches the list, and the list's family and
     * the product are tapped.
     */
    protected fun openSetupFromCompatibleDevices(): DeviceSetupActivity {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
        )
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val partNumber = "006-B${device.productNumber}-00"
        web.addSupportedDevice("inReach", device.name, partNumber, listOf(partNumber), false)
        assertEquals(ListenableWorker.Result.success(), run(GetExploreDevicesWorker::class.java))

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.nav_graph_devices)
        (graph.findNode(R.id.nav_graph_devices) as NavGraph).setStartDestination(R.id.supportedDevices)
        host.navController.graph = graph
        fun list() = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.device_list)!!
        await { holder<RecyclerView.ViewHolder>(list()) { it == 0 }?.itemView?.findViewById<View>(R.id.button) }.performClick()
        await { holder<RecyclerView.ViewHolder>(list()) { (list().adapter as SupportedDevicesListAdapter).currentList[it] is
            SupportedDevicesListAdapter.ListItem.DeviceItem } }.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        return Robolectric.buildActivity(DeviceSetupActivity::class.java, intent).setup().get()
    }

    /** Opens [destination] of the devices tab's graph with [args], in an activity of its own. */
    protected fun open(destination: Int, args: Bundle?): Fragment {
        val host = navHost()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.nav_graph_devices)
        (graph.findNode(R.id.nav_graph_devices) as NavGraph).setStartDestination(destination)
        host.navController.setGraph(graph, args)
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    protected fun navHost(): NavHostFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return NavHostFragment().also { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
    }

    private fun advertise(result: ScanResult) =
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.forEach {
            it.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
        }.also { answerPendingScans(result) }

    /**
     * Hands [result] to each scan started with a PendingIntent as the system sends it, in the intent's extras (Robolectric
     * answers only the scans started with a callback). A connection to the device scans so before it connects.
     */
    private fun answerPendingScans(result: ScanResult) =
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.forEach {
            it.pendingIntent()?.send(RuntimeEnvironment.getApplication(), 0, Intent()
                .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, arrayListOf(result)))
        }

    /** Runs a worker as WorkManager has the app's worker factory make and start it. */
    protected fun run(worker: Class<out ListenableWorker>): ListenableWorker.Result {
        val factory = component.work.workerFactory.get()
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            Executors.newSingleThreadExecutor(), Dispatchers.Default, WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
            factory, { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") })
        val future = factory.createWorkerWithDefaultFallback(RuntimeEnvironment.getApplication(), worker.name, params)!!.startWork()
        return await { future.takeIf { it.isDone }?.get() }
    }

    /** The stand-in's advertisement once it is in range. */
    private var inRange: ScanResult? = null

    /**
     * The value that [value] gives once it gives one, running the main thread's work meanwhile; the device in range
     * answers the connections' scans meanwhile.
     */
    protected fun <T : Any> await(millis: Long = 30_000, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < deadline) {
            inRange?.let(::answerPendingScans)
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        return value() ?: error("not within ${millis / 1000} s")
    }
}
