/*
 * Runs the devices tab against a local web server installed for each test, using the app's
 * injected databases, nav graph and worker factory. Each test first seeds state: an access token,
 * registered or paired devices in the databases, or customers, units and supported devices on the
 * server, which a worker run then fetches. It then opens the devices nav graph, sometimes at
 * another start destination, and clicks rows or follows deep links. Between steps it polls the
 * main looper until the lists, which load on background threads, show the expected rows.
 * Assertions read the nav controller's current destination and arguments, the rows' text, or the
 * stored active collection.
 */
package app.injection.root

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.device.IndividualDeviceRecord
import app.device4.AccessToken2
import app.collections2.CollectionViewHolder
import app.device4.RegisteredDeviceEntity
import collection.database.CollectionDatabaseAccessors
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import device.unit.UnitId
import devices.explore.list.PairDeviceAdapter
import devices.explore.list.SupportedDevicesFragmentArgs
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
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.devices.DeviceListDataAdapter
import ui.devices.GetRegisteredDevicesWorker
import ui.devices.activecollection2.ActiveCollectionListAdapter
import ui.devices.activecollection2.ActiveCollectionListModel
import ui.devices.syncoptions.ActiveCollectionSetupFragment
import ui.devices.syncoptions.ChooseActiveCollectionFragment
import ui.devices.syncoptions.FitnessDeviceSyncHelpFragment
import ui.devices.wifi.GetExploreDevicesWorker
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors

/**
 * The devices tab, as the app injects it and its nav graph opens it (its start destination, DevicesFragment): a paired
 * device's row opens its device info, the compatible devices button the supported devices by family, a device info's
 * software update row the software update screen; devices registered on the web service are listed by name; the
 * fitness sync help's link opens its screen, whose Done opens the device's info; the active collection setup's link
 * runs to its end, the device's info, with the collection chosen stored as the device's active one.
 */
@RunWith(RobolectricTestRunner::class)
class DevicesTabTest {
    /**
     * Read before the server is installed at construction, so stop() can write back the value that
     * was set before this test.
     */
    private val previousBaseUrl: String? = System.getProperty(LocalWebServer.BASE_URL_PROPERTY)
    private val web = LocalWebServer().install()

    @Before
    fun startProviders() {
        ProcessStatics.startProviders()
        // Forcing the lazy property here means its first use never happens inside an offMain or IO
        // block.
        databases // the activity and the application's bindings, on the main thread
    }

    @After
    fun stop() {
        web.close()
        previousBaseUrl?.let { System.setProperty(LocalWebServer.BASE_URL_PROPERTY, it) }
        ProcessStatics.forget()
    }

    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val app by lazy { activity.application as ExploreApplication }
    private val databases by lazy { app.component.app.databases }
    /**
     * open() adds it to the activity's content; list() and the deep-link tests read its child
     * fragments.
     */
    private val host = NavHostFragment()
    private val unitId = UnitId(3_000_123u)

    /**
     * Each call makes a new single-thread executor and blocks on get(), so a failure in [block] is
     * rethrown wrapped in an ExecutionException.
     */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /** Runs the main thread's work until [done], for at most twenty seconds: the lists load on background threads. */
    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            // idle() runs the tasks already posted to the main looper without moving its clock.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Opens the devices graph at [start] (its own start destination unless given) and returns the screen's list. */
    private fun open(start: Int? = null, args: android.os.Bundle? = null): RecyclerView {
        // commitNow attaches the host synchronously, so its navController can be used below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        // Without [start], the devices subgraph keeps its own start destination; the root always
        // starts at that subgraph, so setGraph with [args] opens the chosen screen directly.
        start?.let { (graph.findNode(R.id.nav_graph_devices) as NavGraph).setStartDestination(it) }
        graph.setStartDestination(R.id.nav_graph_devices)
        host.navController.setGraph(graph, args)
        // Idling lets the start fragment create its view before list() looks it up.
        shadowOf(Looper.getMainLooper()).idle()
        return list()
    }

    /**
     * The device info screen keeps its list under its own id, and every other destination is
     * looked up by device_list; both lookups throw through !! if the view is missing.
     */
    private fun list(): RecyclerView = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        .findViewById<RecyclerView>(if (host.navController.currentDestination!!.id == R.id.deviceInfo) R.id.device_info_collection_list else R.id.device_list)!!

    /** The row at [position], scrolled into view. */
    private fun RecyclerView.row(position: Int): View {
        // An off-screen row has no view holder until it is scrolled to and laid out; !! throws if
        // it still has none.
        scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * 30L * 24 * 3600 is 2,592,000, the number of seconds in thirty days; the token comes from the
     * local server for [customer].
     */
    private fun signIn(customer: UUID) = runBlocking(Dispatchers.IO) {
        databases.accessTokenDao.get().insertAccessToken(AccessToken2(
            customer, web.issueToken(customer), false, 30L * 24 * 3600, null, null, false, null, null, Date(), 0))
    }

    /** The device registered to the signed-in account (with its system software's part number) and paired. */
    private fun registerAndPair() {
        // The customer is created on the server and signed in before the registration row, which
        // names that customer, is written.
        val customer = web.addCustomer("hiker@example.com", "Hiker", "US")
        signIn(customer)
        offMain {
            databases.registeredDeviceDao.get().insertRegisteredDevices(listOf(RegisteredDeviceEntity(
                customerId = customer, unitId = unitId, nickname = "My inReach", commaDelimitedSoftwarePartNumbers = "006-B3446-00")))
        }
        pair()
    }

    /**
     * The explicit Unit type discards the result of saveDevice, so the block is typed as Unit.
     */
    private fun pair() = offMain<Unit> {
        val key = byteArrayOf(1, 2, 3, 4)
        databases.gcmCacheDevicesDao.get().saveDevice(IndividualDeviceRecord(
            unitId = unitId, applicationKey = "app-key", productDisplayName = "inReach Mini",
            productNumber = "3000", softwareVersion = "250", categories = null, garminCalmeLin = null,
            lastConnectedTimestamp = null, displayName = "My inReach", connectionType = DeviceConnectionType.BLE,
            macAddress = "AA:BB:CC:DD:EE:FF", gbleEdiv = key, gbleRand = key, gbleLongTermKey = key,
        ))
    }

    @Test
    fun aRegisteredAndPairedDeviceOpensItsDeviceInfo() {
        registerAndPair()
        val list = open()
        // The adapter's list fills in after the databases are read, so the paired device's
        // position is polled before it is clicked.
        val adapter = list.adapter as DeviceListDataAdapter
        fun devicePosition() = adapter.currentList.indexOfFirst { it is DeviceListDataAdapter.DeviceListItem.PairedDevice }
        waitFor { devicePosition() >= 0 }
        list.row(devicePosition()).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val entry = host.navController.currentBackStackEntry!!
        assertEquals(R.id.deviceInfo, entry.destination.id)
        // "3000123" is unitId's number written as a string, which is the form the deviceInfo
        // arguments carry.
        assertEquals("3000123", entry.arguments?.getString("unitId"))
        assertEquals("My inReach", entry.arguments?.getString("deviceName"))
    }

    @Test
    fun compatibleDevicesOpenTheSupportedFamiliesAndAFamilyItsDevices() {
        val customer = web.addCustomer("hiker@example.com", "Hiker", "US")
        web.addSupportedDevice("inReach", "inReach Messenger", "006-B3446-00", listOf("006-B3446-00"), false)
        signIn(customer)
        // run blocks until the worker finishes, so the supported devices are stored before the tab
        // opens.
        assertEquals(ListenableWorker.Result.success(), run(GetExploreDevicesWorker::class.java))

        // No device yet: the empty tab's compatible devices button.
        val tab = open()
        val tabAdapter = tab.adapter as DeviceListDataAdapter
        // With no device, the only item is EmptyItem at position 0, which row(0) scrolls into
        // view.
        waitFor { tabAdapter.currentList == listOf(DeviceListDataAdapter.DeviceListItem.EmptyItem) }
        tab.row(0).findViewById<View>(R.id.compatible_device_list_button)!!.performClick()
        // Waits both for the navigation and for the list to reach the two items that this test's
        // single supported family produces.
        waitFor { host.navController.currentDestination?.id == R.id.supportedDevices && list().adapter?.itemCount == 2 }

        // The family row, then the family's devices.
        list().row(0).findViewById<View>(R.id.button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The family is read from the new back stack entry's arguments, which are what the family
        // row passed when navigating.
        val family = SupportedDevicesFragmentArgs.fromBundle(host.navController.currentBackStackEntry!!.arguments!!).deviceFamily!!
        waitFor { (list().adapter as ListAdapter<*, *>).currentList.size == 2 }
        assertEquals("inReach Messenger", list().row(0).findViewById<TextView>(R.id.deviceName)!!.text.toString())
        assertEquals("inReach", family.deviceFamilyName)
        // The device search looks for the product number within the part number.
        assertEquals(listOf("3446"), family.devices.single().devicePartNumbers)
    }

    @Test
    fun devicesRegisteredOnTheWebServiceAreListedByTheirNames() {
        val customer = web.addCustomer("hiker@example.com", "Hiker", "US")
        // Each unit is added on the server and registered to the customer;
        // GetRegisteredDevicesWorker then fetches both into the app.
        for ((unit, product) in listOf("3000124" to "inReach Messenger", "3000125" to "inReach Mini")) {
            web.addUnit(unit, product)
            web.addRegisteredDevice(customer, unit, "EXCLUSIVE")
        }
        signIn(customer)
        assertEquals(ListenableWorker.Result.success(), run(GetRegisteredDevicesWorker::class.java))

        // Not paired here, they are listed below the tab's all devices toggle.
        val tab = open()
        val adapter = tab.adapter as DeviceListDataAdapter
        // Every matching position is kept, not only the first, because two registered rows are
        // expected.
        fun positions() = adapter.currentList.indices.filter { adapter.currentList[it] is DeviceListDataAdapter.DeviceListItem.RegisteredDevice }
        waitFor { positions().size == 2 }
        // row() scrolls each position into view before its name is read, since a row beyond the
        // screen has no view.
        val names = positions().map { tab.row(it).findViewById<TextView>(R.id.deviceName)!!.text.toString() }
        assertEquals(setOf("inReach Messenger", "inReach Mini"), names.toSet())
    }

    @Test
    fun aRegisteredDeviceThatSupportsTheAppShowsItsImageUndimmed() {
        val customer = web.addCustomer("hiker@example.com", "Hiker", "US")
        signIn(customer)
        offMain {
            databases.registeredDeviceDao.get().insertRegisteredDevices(listOf(RegisteredDeviceEntity(
                customerId = customer, unitId = unitId, nickname = "My inReach", supportsExplore = true)))
        }
        // Opens registeredDevices directly as the devices subgraph's start; its list is found
        // under device_list.
        val list = open(R.id.registeredDevices)
        fun position() = (list.adapter as PairDeviceAdapter).currentList.indexOfFirst { it is PairDeviceAdapter.ListItem.RegisteredDevice }
        waitFor { position() >= 0 }
        // With a delta of 0, only full opacity passes, which is the undimmed image expected for
        // supportsExplore = true.
        assertEquals(1f, list.row(position()).findViewById<View>(R.id.deviceImage)!!.alpha, 0f)
    }

    @Test
    fun theFitnessSyncHelpLinkOpensItsScreenWhoseDoneOpensTheDevice() {
        open()
        val controller = host.navController
        // handleDeepLink returns true only when the intent's link matches a destination in the
        // graph, and it then navigates there.
        assertEquals(true, controller.handleDeepLink(FitnessDeviceSyncHelpFragment.createIntent(app, unitId, "My inReach")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.fitnessDeviceSyncHelp, controller.currentDestination!!.id)
        // primaryNavigationFragment is the fragment of the current destination.
        val help = host.childFragmentManager.primaryNavigationFragment as FitnessDeviceSyncHelpFragment
        assertEquals("My inReach", help.requireView().findViewById<TextView>(R.id.deviceName)!!.text.toString())

        help.requireView().findViewById<View>(R.id.doneButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Done navigates to the device's info with its unitId, as the next check shows.
        assertEquals(R.id.deviceInfo, controller.currentDestination!!.id)
        assertEquals("3000123", controller.currentBackStackEntry!!.arguments?.getString("unitId"))
    }

    @Test
    fun theActiveCollectionSetupLinkStoresTheChosenCollectionAsActiveAndEndsOnTheDevice() {
        registerAndPair()
        // Two collections are synced with the unit; last() keeps the uuid of "Lakes", the one the
        // test chooses later.
        val lakes = runBlocking(Dispatchers.IO) {
            listOf("Summits", "Lakes").map { name ->
                val uuid = CollectionDatabaseAccessors.getTransactionDao(databases.collectionDatabase.get()).addCollection(name).blockingGet().value.uuid
                databases.collectionDao.get().updateCollectionListEntity(unitId, uuid, isRemoved = false).blockingAwait()
                uuid
            }
        }.last()
        open()
        val controller = host.navController
        assertEquals(true, controller.handleDeepLink(ActiveCollectionSetupFragment.createIntent(app, unitId, "My inReach", "")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.syncOptions, controller.currentDestination!!.id)
        val setup = host.childFragmentManager.primaryNavigationFragment as ActiveCollectionSetupFragment

        // The device has collections: use an existing one, then choose it from the list.
        fun page() = setup.childFragmentManager.findFragmentById(R.id.syncOptionsContainer)
        // The setup shows its pages in a child container, so the test waits for a resumed page,
        // whose view exists, before clicking.
        waitFor { page()?.isResumed == true }
        // The click replaces the page, so page() is looked up again on each poll below.
        page()!!.requireView().findViewById<View>(R.id.secondaryButton)!!.performClick()
        waitFor { page() is ChooseActiveCollectionFragment && page()!!.isResumed }
        val collections = page()!!.requireView().findViewById<RecyclerView>(R.id.collectionList)!!
        fun lakesRow() = (collections.adapter as ActiveCollectionListAdapter).currentList
            .indexOfFirst { it is ActiveCollectionListModel.Collection && it.model.collectionUUID == lakes }
        // Null both while the list is loading, when lakesRow() is -1, and while the row isn't laid
        // out yet.
        fun lakes() = collections.findViewHolderForAdapterPosition(lakesRow()) as CollectionViewHolder?
        waitFor { lakes() != null }
        lakes()!!.container.performClick()

        waitFor { controller.currentDestination?.id == R.id.deviceInfo }
        assertEquals(R.id.deviceInfo, controller.currentDestination!!.id)
        assertEquals("3000123", controller.currentBackStackEntry!!.arguments?.getString("unitId"))
        // Read off the main thread, like the test's other database calls.
        assertEquals(lakes, offMain { databases.collectionDao.get().getActiveCollectionNow(unitId)?.collection })
        // The setup leaves the back stack, so back doesn't run it again.
        assertEquals(true, runCatching { controller.getBackStackEntry(R.id.syncOptions) }.isFailure)
    }

    /** Runs a worker as WorkManager has the app's worker factory make and start it, off the main thread. */
    private fun run(worker: Class<out ListenableWorker>): ListenableWorker.Result {
        // The app's injected factory, so the worker gets the same dependencies it gets in the app.
        val factory = app.component.work.workerFactory.get()
        // Run attempt and generation are zero, the executors are new, and the progress and
        // foreground updaters throw, so a worker that reports progress or goes to the foreground
        // fails the test.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            Executors.newSingleThreadExecutor(), Dispatchers.Default, WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
            factory, { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") })
        // createWorkerWithDefaultFallback makes the worker from its class name; startWork().get()
        // blocks, off the main thread, until its result.
        return offMain { factory.createWorkerWithDefaultFallback(app, worker.name, params)!!.startWork().get() }
    }

    @Test
    fun theSoftwareUpdateRowOpensSoftwareUpdate() {
        registerAndPair()
        // deviceInfo is opened directly with the arguments that the first test reads from its back
        // stack entry.
        val list = open(R.id.deviceInfo, bundleOf("unitId" to "3000123", "deviceName" to "My inReach"))
        // The row is found by its label text, because its position in the list isn't fixed here.
        val label = activity.getString(R.string.label_software_update)
        fun labelAt(position: Int) = list.row(position).findViewById<TextView>(R.id.buttonLabel)?.text?.toString()
        // Scans every position, scrolling each into view; it returns -1 while no loaded row
        // carries the label.
        fun rowPosition() = (0 until (list.adapter?.itemCount ?: 0)).firstOrNull { labelAt(it) == label } ?: -1
        waitFor { rowPosition() >= 0 }
        list.row(rowPosition()).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val entry = host.navController.currentBackStackEntry!!
        assertEquals(R.id.softwareUpdate, entry.destination.id)
    }
}
