package app.injection.root

import android.Manifest
import android.app.Notification
import android.content.ComponentName
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import com.garmin.android.gncs.GNCSListenerService
import android.content.pm.PackageManager
import com.garmin.account.database.PairingOwner
import com.garmin.explore.devicedefs.pairing.PairingStrategy
import devices.explore.list.DeviceSetupState
import devices.explore.list.PresetsFragmentState
import ui.devices.pairing.DeviceSetupActivity
import ui.devices.pairing.SupportedDevice
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavGraph
import app.binding.WaitingDeviceBinding
import app.binding.ForecastCardBinding
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import app.devices2.ButtonViewHolder2
import app.devices2.DeviceInfoViewHolder
import app.devices2.DeviceListAdapter
import app.waypoint.WaypointRepository
import app.library.entity.CollectionUuids
import io.reactivex.schedulers.Schedulers
import device.unit.UnitId
import com.garmin.explore.library.datastore.DeviceSyncResult
import geo3.GeoPoint2dDegrees
import sync.SyncSchedulerAndroidService
import ui.stringformat.DateFormatter
import app.weather2.WeatherLocationAdapter
import com.garmin.explore.devicedefs.smart.WifiSetupModel.ConnectionStatus
import com.garmin.explore.devicedefs.smart.WifiSetupModel.SecurityType
import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption
import ui.devices.weather.WeatherForecastLocationsFragment
import ui.devices.weather.WeatherForecastRequestCartFragment
import ui.devices.wifi.WiFiSetupFragment
import wifisetup.NetworkEvent
import wifisetup.WifiNetworkAdapter
import wifisetup.WifiNetworkFormViewHolder
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.binding.MessageComposerBinding
import app.binding.ShareLiveTrackBinding
import app.device4.AccessToken2
import app.device5.Gdi
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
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
import ui.messages.newmessage.NewMessageFragment
import ui.devices.DeviceListDataAdapter
import ui.devices.livetrack.LiveTrackFragment
import com.garmin.proto.generated.GDIInReachTracking.TrackingState
import java.time.Duration
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors

/**
 * The device jobs with the stand-in device (stubs/standin/device) paired from the pairing screen and connected.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StandInDeviceJobsTest {
    private val device = StandInDevice("00:11:22:33:44:77")
    private val previousBaseUrl: String? = System.getProperty(LocalWebServer.BASE_URL_PROPERTY)
    private val web = LocalWebServer().install()
    private val component get() = (RuntimeEnvironment.getApplication() as ExploreApplication).component
    private val app get() = component.app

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
    fun aMessageSentFromTheNewMessageScreenIsDeliveredByTheDevice() {
        connected()
        val host = navHost()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.newMessage)
        host.navController.setGraph(graph, null)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.childFragmentManager.primaryNavigationFragment as NewMessageFragment
        val chips = screen.requireView().findViewById<RecyclerView>(R.id.addressChips)!!
        val entry = await {
            val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
            chips.scrollToPosition(chips.adapter!!.itemCount - 1); chips.measure(exactly, exactly); chips.layout(0, 0, 1000, 1000)
            (0 until chips.childCount).map { chips.getChildAt(it) }.filterIsInstance<EditText>().firstOrNull()
        }
        entry.setText("ann@example.com")
        entry.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val composer = MessageComposerBinding.bind(screen.childFragmentManager.findFragmentByTag("messageEntry")!!.requireView())
        composer.newMessageEditText.setText("Back by six")
        await { composer.sendButton.takeIf { it.isEnabled } }.performClick()

        // The device took the message, to its recipient; it reported it delivered, and the message is no longer unsent.
        val sent = await { synchronized(device.protobuf.messaging.sent) { device.protobuf.messaging.sent.firstOrNull() } }
        assertEquals(listOf("ann@example.com"), sent.textMesg.addressesList)
        assertEquals("Back by six", sent.textMesg.text)
        val uuid = UUID(sent.uuid.mostSignificant, sent.uuid.leastSignificant)
        val dao = app.databases.messagesDao.get()
        await { dao.observeMessage(uuid).blockingFirst().takeIf { it.status !in UNDELIVERED } }
    }

    @Test
    fun aForecastRequestedForALocationIsListedOnTheWeatherPage() {
        connected()
        val lake = WeatherLocationOption.Fixed(null, ParcelableGeoPoint2d(45.5, -122.6, GeoCoordinateSystem.WGS84), "Lake")
        val cart = open(R.id.weatherRequest, bundleOf("unitIdLong" to device.unitId, "forecastType" to LandForecastType.Basic,
            "marineEnabled" to false, "location" to lake)) as WeatherForecastRequestCartFragment
        val button = ForecastCardBinding.bind(cart.requireView()).getForecastButton
        await { button.takeIf { it.isEnabled } }.performClick()

        // The device made a forecast at the location asked for.
        val made = await { synchronized(device.protobuf.weather.forecasts) { device.protobuf.weather.forecasts.firstOrNull() } }
        assertEquals(45.5, made.position.lat * 180.0 / 2147483648.0, 1e-6)

        val host = navHost()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.nav_graph_devices)
        (graph.findNode(R.id.nav_graph_devices) as NavGraph).setStartDestination(R.id.weatherLocations)
        host.navController.setGraph(graph, bundleOf("unitIdLong" to device.unitId))
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.childFragmentManager.primaryNavigationFragment as WeatherForecastLocationsFragment
        val listed = await { screen.adapter.currentList.filterIsInstance<WeatherLocationAdapter.LocationItem.Location>().singleOrNull() }
        assertEquals(LandForecastType.Basic, listed.landForecastType)
        assertEquals("Lake", listed.name)
    }

    @Test
    fun syncNowFromTheDevicePageHandsAStoredWaypointToTheDevice() {
        connected()
        val waypoint = WaypointRepository(app.databases.libraryDao.get(), app.databases.transactionValueStore.get(),
            DateFormatter(RuntimeEnvironment.getApplication())).saveWaypointAsync(GeoPoint2dDegrees(46.55, 7.98), null, "Summit").blockingGet()
        // The device syncs the whole library, the setup's default choice of its active collection.
        app.databases.collectionDao.get().setActiveCollection(UnitId(device.unitId.toUInt()), CollectionUuids.libraryCollectionUuid)
            .subscribeOn(Schedulers.io()).blockingAwait()
        val page = open(R.id.deviceInfo, bundleOf("unitId" to device.unitId.toString(), "deviceName" to device.name))
        val list = page.requireView().findViewById<RecyclerView>(R.id.device_info_collection_list)!!
        fun row() = holder<DeviceInfoViewHolder>(list) { (list.adapter as DeviceListAdapter).currentList[it] is DeviceListAdapter.ListItem.Device }
        await { row()?.syncButton?.takeIf { it.isShown && it.isEnabled } }.performClick()

        // Sync now starts the sync service, which the system creates and hands the intent to.
        val intent = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        val service = Robolectric.buildService(SyncSchedulerAndroidService::class.java, intent).create().startCommand(0, 1)
        try {
            val synced = await(60_000) { synchronized(device.services.waypoints) { device.services.waypoints[waypoint] } }
            assertEquals("Summit", synced.dataPart.name)
            // The device page tells of the sync's success: its last sync time, and no failure.
            val shown = await { row()?.takeIf { (list.adapter as DeviceListAdapter).currentList.filterIsInstance<DeviceListAdapter.ListItem.Device>()
                .single().deviceListItemModel.let { it.lastSyncResult == DeviceSyncResult.SUCCESS && it.lastSuccessfulSyncTime != 0L } } }
            assertEquals(listOf(true, false), listOf(shown.syncedDateText.isShown, shown.syncErrorLabel.isShown))
        } finally {
            service.destroy()
        }
    }

    @Test
    fun theTrackingTileOpensLiveTrackWithTheDevicesStateAndStartsTrackingOnTheDevice() {
        connected()
        val host = navHost()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.nav_graph_devices)
        host.navController.setGraph(graph, null)
        shadowOf(Looper.getMainLooper()).idle()
        val list = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.device_list)!!
        val label = list.context.getString(R.string.label_tracking)
        // The device's row on the devices tab has its Tracking tile, which opens its LiveTrack page.
        val tile = await {
            holder<RecyclerView.ViewHolder>(list) { (list.adapter as DeviceListDataAdapter).currentList[it] is DeviceListDataAdapter.DeviceListItem.PairedDevice }
                ?.itemView?.findViewById<RecyclerView>(R.id.inreach_features)
                ?.let { tiles -> (0 until tiles.childCount).map { tiles.getChildAt(it) } }
                ?.firstOrNull { it.findViewById<TextView>(R.id.inreach_feature_primary_label)?.text?.toString() == label }
        }
        tile.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = ShareLiveTrackBinding.bind((host.childFragmentManager.primaryNavigationFragment as LiveTrackFragment).requireView())
        fun status() = page.liveTrackStatus.text.text?.toString()

        // The page shows the device's state, not tracking; its start reaches the device, which then tracks.
        await { page.primaryActionButton.takeIf { it.isEnabled && status() == list.context.getString(R.string.label_ready_to_start_tracking) } }
            .performClick()
        await { device.protobuf.tracking.tracking.takeIf { it == TrackingState.TRACKING_STATE_NORMAL } }
        await { page.primaryActionButton.takeIf { it.isEnabled && status() == list.context.getString(R.string.label_tracking_in_progress) } }
    }

    @Test
    fun aPhoneNotificationReachesTheDevice() {
        connected()
        // The user gives the app notification access; Android then binds its listener service and hands it what is posted.
        val application = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(application.contentResolver, "enabled_notification_listeners",
            ComponentName(application, GNCSListenerService::class.java).flattenToString())
        val service = Robolectric.buildService(GNCSListenerService::class.java).create().get()
        try {
            service.onListenerConnected()
            val notification = Notification.Builder(application, "chat").setContentTitle("Ann").setContentText("Back by six").build()
            @Suppress("DEPRECATION")
            service.onNotificationPosted(StatusBarNotification(application.packageName, application.packageName, 7, null,
                Process.myUid(), Process.myPid(), 0, notification, Process.myUserHandle(), System.currentTimeMillis()))

            // The device acknowledged the notification, asked for its attributes and keeps its title and text.
            val shown = await { synchronized(device.notifications.received) { device.notifications.received.values.firstOrNull { it.message != null } } }
            assertEquals(listOf("Ann", "Back by six"), listOf(shown.title, shown.message))
        } finally {
            service.onListenerDisconnected()
        }
    }

    /** Opens [destination] of the devices tab's graph with [args]. */
    private fun open(destination: Int, args: android.os.Bundle): androidx.fragment.app.Fragment {
        val host = navHost()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.nav_graph_devices)
        (graph.findNode(R.id.nav_graph_devices) as NavGraph).setStartDestination(destination)
        host.navController.setGraph(graph, args)
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** The laid-out row of [list] whose position [at] takes. */
    private inline fun <reified T : RecyclerView.ViewHolder> holder(list: RecyclerView, at: (Int) -> Boolean): T? {
        val exactly = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        list.measure(exactly, exactly); list.layout(0, 0, 2000, 2000)
        return (0 until (list.adapter?.itemCount ?: 0)).firstOrNull(at)?.let { list.findViewHolderForAdapterPosition(it) as? T }
    }

    /** The stand-in device paired from the pairing screen, as a signed-in user pairs it: it stays connected. */
    private fun connected() {
        val customer = web.addCustomer("hiker@example.com", "Hiker", "US")
        runBlocking(Dispatchers.IO) {
            app.databases.accessTokenDao.get().insertAccessToken(AccessToken2(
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

    private fun navHost(): NavHostFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return NavHostFragment().also { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
    }

    private companion object {
        /** A message's stored statuses while the device has not sent it, once it refused it, or gave no answer. */
        val UNDELIVERED = listOf(1, 3, 4)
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
