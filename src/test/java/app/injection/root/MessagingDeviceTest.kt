/*
 * Each test first signs a customer in with a registered device through the local web server. It
 * then runs workers directly through the app's worker factory, or opens screens of the real nav
 * graph in fresh activities. signedInWithDevice() seeds the server, stores an access token, runs
 * the registered devices' worker and saves a paired device record. run() builds worker parameters
 * by hand and waits on the started work, and await() polls a condition while idling the main
 * looper. The server is installed when the test instance is created and closed in the @After,
 * which also puts back a base URL property set before the test.
 */
package app.injection.root

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.binding.MessageComposerBinding
import app.device.IndividualDeviceRecord
import app.device4.AccessToken2
import app.factory.MessageDbAdapter
import app.inreach.model.Message2
import app.inreach.model.MessageContent
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import device.unit.UnitId
import device.unit.parseImei
import device.unit.Imei
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localweb.LocalWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import sync.InreachWebSyncWorker
import ui.account.creation.data.CloudStorageAcceptanceState
import ui.details.DataFieldAdapterModel.FieldId
import ui.details.DataFieldModelData
import ui.devices.GetRegisteredDevicesWorker
import ui.messages.WebV1SyncServiceWorker
import ui.messages.details.MessageDetailsFragment
import ui.messages.newmessage.NewMessageFragment
import ui.messages.presets.PresetMessageUiModel
import ui.messages.presets.PresetsFragment
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Messaging with the device that the web stand-in (stubs/localweb) registers to the account, stored by the registered
 * devices' worker and paired with the phone: the messages' web syncs, a new message, a received message's details.
 */
@RunWith(RobolectricTestRunner::class)
class MessagingDeviceTest {
    private val previousBaseUrl: String? = System.getProperty(LocalWebServer.BASE_URL_PROPERTY)
    private val web = LocalWebServer().install()
    /**
     * Getters rather than stored values, so each access reads the application Robolectric has set
     * up for the running test.
     */
    private val component get() = (RuntimeEnvironment.getApplication() as ExploreApplication).component
    private val app get() = component.app

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun stop() {
        web.close()
        previousBaseUrl?.let { System.setProperty(LocalWebServer.BASE_URL_PROPERTY, it) }
        ProcessStatics.forget()
    }

    @Test
    fun theDevicesPresetsAndQuickTextsAreSyncedAndListed() {
        signedInWithDevice()
        // The server's IMEI for UNIT; the preset and the quick text are keyed by it.
        val imei = LocalWebServer.imeiOf(UNIT)
        web.addPresetMessage(imei, 1, "Reached camp", listOf("ann@example.com"), false, false, false)
        web.addQuickText(imei, 1, "Running late")

        // The worker must report success before its stored quick texts are read.
        assertEquals(ListenableWorker.Result.success(), run(WebV1SyncServiceWorker::class.java))
        val store = app.databases.webSyncStore.get()
        // This store is expected to hold only the quick text's words; the preset is checked on the
        // screen instead.
        assertEquals(listOf("Running late"), store.observeMessages().blockingFirst().map { it.text })

        val host = navHost()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        (graph.findNode(R.id.nav_graph_messages) as NavGraph).setStartDestination(R.id.presets)
        // The outer graph starts in the messages sub-graph, whose own start was set to the presets
        // page just above, so setGraph opens the presets page directly.
        graph.setStartDestination(R.id.nav_graph_messages)
        host.navController.setGraph(graph, null)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.childFragmentManager.primaryNavigationFragment as PresetsFragment
        // ifEmpty { null } keeps await polling while the adapter holds no preset with a message
        // text.
        val listed = await { screen.adapter.currentList.filterIsInstance<PresetMessageUiModel>().mapNotNull { it.message }.ifEmpty { null } }
        assertEquals(listOf("Reached camp"), listed)
    }

    @Test
    fun theAccountsInReachContactsAreSynced() {
        val customer = signedInWithDevice()
        // The returned id is used later to read the contact back from the local database.
        val contact = web.addInternalContact(customer, "Ann", "Lee", "ann@example.com", "+12015550123")
        // The user's yes to keeping the account's data in the cloud, which the web syncs need.
        app.services.accountDataCloudStorageRepository.get().setAcceptanceState(CloudStorageAcceptanceState.Enabled)

        // Run only after the acceptance above is set; this worker must leave the contact in
        // contactsDao.
        assertEquals(ListenableWorker.Result.success(), run(InreachWebSyncWorker::class.java))
        val stored = runBlocking(Dispatchers.IO) { app.databases.contactsDao.get().getContactById(contact) }
        // First name, email and phone are compared as one list, so a failure shows all three.
        assertEquals(listOf("Ann", "ann@example.com", "+12015550123"), listOf(stored?.namePart?.firstName, stored?.email, stored?.phone))
    }

    @Test
    fun aNewMessageToTwoRecipientsIsSentAndShownInItsThread() {
        signedInWithDevice()
        val host = navHost()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        // setGraph gets no arguments, so the new message screen starts with no recipients.
        graph.setStartDestination(R.id.newMessage)
        host.navController.setGraph(graph, null)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.childFragmentManager.primaryNavigationFragment as NewMessageFragment

        // Each recipient typed in the entry chip and confirmed with Done.
        val chips = screen.requireView().findViewById<RecyclerView>(R.id.addressChips)!!
        // The entry is looked up again for each address, because confirming one adds an item to
        // the chip list.
        for (address in listOf("ann@example.com", "+12015550123")) {
            val entry = await {
                // RecyclerView creates child views only in a layout pass, so each poll measures
                // and lays out the list by hand at exactly 1000 × 1000 px.
                val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
                // Scrolling to the last adapter position first puts that item among the children
                // the layout creates; the first EditText child found is taken as the entry.
                chips.scrollToPosition(chips.adapter!!.itemCount - 1); chips.measure(exactly, exactly); chips.layout(0, 0, 1000, 1000)
                (0 until chips.childCount).map { chips.getChildAt(it) }.filterIsInstance<EditText>().firstOrNull()
            }
            entry.setText(address)
            // IME_ACTION_DONE confirms the typed address as a recipient chip.
            entry.onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        // The composer is the child fragment tagged messageEntry, bound to its existing view.
        val composer = MessageComposerBinding.bind(screen.childFragmentManager.findFragmentByTag("messageEntry")!!.requireView())
        composer.newMessageEditText.setText("Back by six")
        // Send is enabled once the recipients are valid and the device is known.
        await { composer.sendButton.takeIf { it.isEnabled } }.performClick()

        val source = app.devices.messagesDataSource.get()
        // Sent, the screen opens the message's thread.
        val thread = await {
            // Waits until navigation reaches the thread screen, then takes the thread uuid, a
            // String, from its arguments.
            host.navController.currentBackStackEntry?.takeIf { it.destination.id == R.id.messageThread }?.arguments?.getString("messageThread")
        }
        val sent = await {
            // Each poll subscribes again; timeout fails a poll that gets no emission within a
            // second.
            source.observeThreadWithMessages(UUID.fromString(thread)).timeout(1, TimeUnit.SECONDS).blockingFirst()
                .messages.singleOrNull { it.contents == "Back by six" }
        }
        assertNull(sent.receivedDate)
        // Not connected, the message waits in the messaging manager's queue for the device, to both recipients.
        val queued = runBlocking(Dispatchers.IO) { source.getMessagesForUnit(DEVICE) }.single { it.messageText == "Back by six" }
        // Compared as sets, so the order of the addresses does not matter.
        assertEquals(setOf("ann@example.com", "+12015550123"), queued.addresses.toSet())
    }

    @Test
    fun aReceivedMessagesDetailsShowItsSender() {
        signedInWithDevice()
        // A message that the device received, stored as the device's message sync stores it.
        val received = Message2(UUID.randomUUID(), true, emptySet(),
            MessageContent.TextContent(addresses = listOf("+12015550123"), text = "Camp at the lake", createTime = Date(), receivedTime = Date()), null)
        val source = app.devices.messagesDataSource.get()
        // groupMessages turns the message into thread updates for DEVICE, and
        // classifyThreadUpdates stores them; the second list is empty.
        runBlocking(Dispatchers.IO) { source.classifyThreadUpdates(with(MessageDbAdapter()) { listOf(received).groupMessages(DEVICE) }, emptyList()) }

        val host = navHost()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.messageDetails)
        // The details screen takes the message's uuid as a String argument.
        host.navController.setGraph(graph, bundleOf("uuid" to received.uuid.toString()))
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.childFragmentManager.primaryNavigationFragment as MessageDetailsFragment
        // The list counts as loaded once it contains the Message field; earlier emissions lack it.
        val fields = await { screen.fieldListAdapter.currentList.takeIf { list -> list.any { it.fieldId == FieldId.Message } } }

        // The From field holds the one sender address as StringData; the cast fails the test for
        // any other data type.
        assertEquals(listOf("+12015550123"), fields.filter { it.fieldId == FieldId.From }.map { (it.data as DataFieldModelData.StringData).data })
        // A received message shows no To field.
        assertTrue(fields.none { it.fieldId == FieldId.To })
        val menu = screen.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)!!.menu
        // Both the forward and the delete items must be visible in the toolbar menu.
        assertTrue(menu.findItem(R.id.menuItemForward).isVisible && menu.findItem(R.id.menuItemDelete).isVisible)
    }

    /** A signed-in customer whose registered device (the web stand-in's) is stored by its worker and paired. */
    private fun signedInWithDevice(): UUID {
        val customer = web.addCustomer("hiker@example.com", "Hiker", "US")
        web.addRegisteredDevice(customer, UNIT, "EXCLUSIVE")
        runBlocking(Dispatchers.IO) {
            // Stores the token the server issued for this customer; the lifetime argument is 30 ×
            // 24 × 3600 = 2,592,000.
            app.databases.accessTokenDao.get().insertAccessToken(AccessToken2(
                customer, web.issueToken(customer), false, 30L * 24 * 3600, null, null, false, null, null, Date(), 0))
        }
        // The worker must succeed, and the DAO read below checks what it stored.
        assertEquals(ListenableWorker.Result.success(), run(GetRegisteredDevicesWorker::class.java))
        // single() checks that exactly one device was stored for the customer.
        val device = runBlocking(Dispatchers.IO) { app.databases.registeredDeviceDao.get().getCustomerDeviceList(customer) }.single()
        assertEquals(Imei.parseImei(LocalWebServer.imeiOf(UNIT)), device.inReachImei)
        // The same four bytes are passed for all three pairing key fields.
        val key = byteArrayOf(1, 2, 3, 4)
        // The save runs on its own single thread and get() blocks until it is done, so the record
        // is stored before the method returns and an exception from the save is rethrown here.
        Executors.newSingleThreadExecutor().submit {
            app.databases.gcmCacheDevicesDao.get().saveDevice(IndividualDeviceRecord(
                unitId = DEVICE, applicationKey = "app-key", productDisplayName = "inReach Messenger",
                productNumber = "3446", softwareVersion = "250", categories = null, garminCalmeLin = null,
                lastConnectedTimestamp = null, displayName = "My inReach", connectionType = DeviceConnectionType.BLE,
                macAddress = "AA:BB:CC:DD:EE:FF", gbleEdiv = key, gbleRand = key, gbleLongTermKey = key,
            ))
        }.get()
        // The customer id lets a test add more server data for this customer.
        return customer
    }

    /** Runs a worker as WorkManager has the app's worker factory make and start it. */
    private fun run(worker: Class<out ListenableWorker>): ListenableWorker.Result {
        val factory = component.work.workerFactory.get()
        // Built by hand: a random id, empty input, no tags, run attempt count and generation 0,
        // separate executors, and progress and foreground updaters that throw, so a worker calling
        // either one fails.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            Executors.newSingleThreadExecutor(), Dispatchers.Default, WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
            factory, { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") })
        // The app's factory creates the worker by class name; !! fails if none is made, and
        // startWork returns a future.
        val future = factory.createWorkerWithDefaultFallback(RuntimeEnvironment.getApplication(), worker.name, params)!!.startWork()
        // The future is polled through await, which idles the main looper, until it is done; get()
        // then returns the worker's result.
        return await { future.takeIf { it.isDone }?.get() }
    }

    private fun navHost(): NavHostFragment {
        // Each call builds a new activity set up through resume, with the nav host committed at
        // once into its content view.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return NavHostFragment().also { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
    }

    private fun <T : Any> await(value: () -> T?): T {
        // Waits up to 20 s, each pass idling the main looper, then trying value() and sleeping 20
        // ms; the first non-null result is returned.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        // One last try after the deadline, so a value that appears right at the end still counts;
        // otherwise the test fails with this message.
        return value() ?: error("not within 20 s")
    }

    private companion object {
        /**
         * UNIT and DEVICE hold the same digits, one as the String the server takes and one as the
         * app's UnitId, so both sides name one device.
         */
        const val UNIT = "3442151424"
        val DEVICE = UnitId(3442151424u)
    }
}
