package app.injection.root

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.binding.WaitingDeviceBinding
import app.device4.AccessToken2
import app.device5.Gdi
import app.devices2.ButtonViewHolder2
import com.garmin.account.database.PairingOwner
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.pairing.PairingStrategy
import com.garmin.explore.devicedefs.smart.WifiSetupModel.ConnectionStatus
import com.garmin.explore.devicedefs.smart.WifiSetupModel.SecurityType
import devices.explore.list.DeviceSetupState
import devices.explore.list.PresetsFragmentState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localweb.LocalWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowPackageManager
import standin.device.StandInDevice
import start.ProcessStatics
import start.StandInDeviceLink
import ui.devices.GetRegisteredDevicesWorker
import ui.devices.pairing.DeviceSetupActivity
import ui.devices.pairing.SupportedDevice
import ui.devices.wifi.WiFiSetupFragment
import wifisetup.NetworkEvent
import wifisetup.WifiNetworkAdapter
import wifisetup.WifiNetworkFormViewHolder
import java.time.Duration
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors

/**
 * The device page's Wi-Fi setup and software update with the stand-in device (stubs/standin/device) paired from the
 * pairing screen and connected.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StandInDeviceSettingsTest {
    private val device = StandInDevice("00:11:22:33:44:88", softwareVersion = 310)
    private val previousBaseUrl: String? = System.getProperty(LocalWebServer.BASE_URL_PROPERTY)
    private val web = LocalWebServer().install()
    private val component get() = (RuntimeEnvironment.getApplication() as ExploreApplication).component
    private val host = NavHostFragment()

    @Before
    fun startProviders() {
        @Suppress("UNCHECKED_CAST")
        (ShadowPackageManager::class.java.getDeclaredField("systemFeatureList").apply { isAccessible = true }
            .get(null) as MutableMap<String, Boolean>)[PackageManager.FEATURE_BLUETOOTH_LE] = true
        Gdi::class.java.getDeclaredField("gdi").apply { isAccessible = true }.set(null, null)
        ProcessStatics.startProviders()
    }

    @After
    fun forgetProcessStatics() {
        device.close()
        web.close()
        previousBaseUrl?.let { System.setProperty(LocalWebServer.BASE_URL_PROPERTY, it) }
        ProcessStatics.forget()
    }

    @Test
    fun wifiSetupListsTheDevicesNetworksAndAddsOne() {
        connected()
        openDevicePage(R.string.title_wifi_networks)
        val screen = host.childFragmentManager.primaryNavigationFragment as WiFiSetupFragment
        val views = WaitingDeviceBinding.bind(screen.requireView())
        val rows = views.recyclerView.adapter as WifiNetworkAdapter
        // None stored on the device at first.
        await { rows.currentList.takeIf { it == listOf(NetworkEvent.FinishEvent) && !views.loadingLayout.isShown } }

        // Add a network: the device's scan finds none, so it is added by hand: its security, then its name and password.
        views.addANetwork.performClick()
        val addManually = await { holder<ButtonViewHolder2>(views.recyclerView) { rows.currentList[it] == NetworkEvent.DismissEvent } }
        addManually.button.performClick()
        fun form() = holder<WifiNetworkFormViewHolder>(views.recyclerView) { rows.currentList[it] is NetworkEvent.NetworkNameAndSecurity }
        var intents = 0
        rows.clickEvents.subscribe { intents++ }
        await { form() }.securityTypeSpinner.setSelection(SecurityType.Wpa2.ordinal)
        // Robolectric's spinner reports every setSelection, the form's rebinds too, each as a new choice of the
        // security type: the form is filled once it shows the password and these have stopped for a second.
        var seen = -1
        var since = 0L
        val form = await {
            val shown = form()?.takeIf { it.passwordBox.isShown }
            if (intents != seen) { seen = intents; since = System.currentTimeMillis() }
            shown?.takeIf { System.currentTimeMillis() - since >= 1000 && !views.recyclerView.hasPendingAdapterUpdates() }
        }
        form.networkNameBox.text = "Cabin"
        form.passwordBox.setText("pine-cone")
        form.addButton.performClick()
        // The dialog's Connect.
        val dialog = await { screen.parentFragmentManager.findFragmentByTag("GenericTwoButtonsDialogFragment") as? DialogFragment }
        (dialog.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The device keeps it, and the screen lists it as the device's network.
        val listed = await { rows.currentList.filterIsInstance<NetworkEvent.SavedNetwork>().singleOrNull() }
        assertEquals("Cabin", listed.model.ssid)
        assertEquals(ConnectionStatus.ConnectionSuccess, listed.model.connectionStatus)
        val stored = synchronized(device.protobuf.wifi.stored) { device.protobuf.wifi.stored.single() }
        assertEquals("pine-cone", stored.password.toStringUtf8())
    }

    @Test
    fun theSoftwareUpdatePageShowsTheDevicesVersion() {
        // The service knows the stand-in's unit as a device of its product.
        web.addUnit(device.unitId.toString(), device.name)
        connected()
        openDevicePage(R.string.label_software_update)
        val list = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        val version = list.context.getString(R.string.label_firmware_version, "310")
        // The check is work that waits for a network.
        await { networkAvailable(list.context.applicationContext); texts(list).firstOrNull { version in it } }
    }

    /** Opens the connected device's page, as its row in the devices tab does, and taps its row labelled [label]. */
    private fun openDevicePage(label: Int) {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.nav_graph_devices)
        (graph.findNode(R.id.nav_graph_devices) as NavGraph).setStartDestination(R.id.deviceInfo)
        host.navController.setGraph(graph, bundleOf("unitId" to device.unitId.toString(), "deviceName" to device.name))
        shadowOf(Looper.getMainLooper()).idle()
        val list = host.childFragmentManager.primaryNavigationFragment!!.requireView()
            .findViewById<RecyclerView>(R.id.device_info_collection_list)!!
        val text = activity.getString(label)
        val row = await { holder<RecyclerView.ViewHolder>(list) { texts(list.findViewHolderForAdapterPosition(it)?.itemView).contains(text) } }
        row.itemView.findViewById<View>(R.id.button)?.takeIf { it.hasOnClickListeners() }?.performClick() ?: row.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts that [view] and the views in it show. */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The laid-out row of [list] whose position [at] takes. */
    private inline fun <reified T : RecyclerView.ViewHolder> holder(list: RecyclerView, at: (Int) -> Boolean): T? {
        val exactly = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        list.measure(exactly, exactly); list.layout(0, 0, 4000, 4000)
        return (0 until (list.adapter?.itemCount ?: 0)).firstOrNull(at)?.let { list.findViewHolderForAdapterPosition(it) as? T }
    }

    /** The stand-in device paired from the pairing screen, as a signed-in user pairs it: it stays connected. */
    private fun connected() {
        val customer = web.addCustomer("hiker@example.com", "Hiker", "US")
        runBlocking(Dispatchers.IO) {
            component.app.databases.accessTokenDao.get().insertAccessToken(AccessToken2(
                customer, web.issueToken(customer), false, 30L * 24 * 3600, null, null, false, null, null, Date(), 0))
        }
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
        )
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val result = StandInDeviceLink.install(device)
        val model = SupportedDevice(
            device.name, "", listOf(device.productNumber.toString()), listOf(PairingOwner.Explore),
            bluetoothLowEnergyDevice = true, bluetoothClassicDevice = false, pairingStrategy = PairingStrategy.PairBleInExplore,
        )
        // The device search starts a Bluetooth LE scan; the filter takes a supported device 5 seconds into it.
        val scans = { shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.size }
        val scansBefore = scans()
        val setup = Robolectric.buildActivity(DeviceSetupActivity::class.java, DeviceSetupActivity.createIntent(application, model, null))
            .setup().get()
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

    private fun advertise(result: ScanResult) =
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.forEach {
            it.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
        }

    /** Runs a worker as WorkManager has the app's worker factory make and start it. */
    private fun run(worker: Class<out ListenableWorker>): ListenableWorker.Result {
        val factory = component.work.workerFactory.get()
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            Executors.newSingleThreadExecutor(), Dispatchers.Default, WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
            factory, { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") })
        val future = factory.createWorkerWithDefaultFallback(RuntimeEnvironment.getApplication(), worker.name, params)!!.startWork()
        return await { future.takeIf { it.isDone }?.get() }
    }

    private fun <T : Any> await(millis: Long = 30_000, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        return value() ?: error("not within ${millis / 1000} s")
    }
}
