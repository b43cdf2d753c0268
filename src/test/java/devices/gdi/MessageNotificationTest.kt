/*
 * Exercises the device service's message notifications under Robolectric. Each test creates the
 * service, saves received messages through its messages data source on the IO dispatcher, then
 * polls the main looper until a notification tagged with a message's UUID appears. Because every
 * notification is looked up by that tag, each assertion concerns one message's own notification.
 * Where a thread must be on screen, or a tap must be followed, the app's nav graph is inflated
 * into a bare activity's NavHostFragment and given the thread's arguments. ProcessStatics must
 * start the providers before the service is built and forget the process state after each test.
 */
package devices.gdi

import android.app.NotificationManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.db.inreach.Addresses
import app.db.inreach.MessageAddress
import app.db.inreach.UnresolvedThread
import com.garmin.android.apps.explore.R
import androidx.core.app.NotificationCompat
import app.inreach.model.Message2
import app.inreach.model.MessageContent
import com.garmin.explore.devicedefs.smart.MessageStatus
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import java.util.Date
import java.util.UUID

/**
 * The message notifications that the device service (ServiceInjectors) posts for messages received from an inReach:
 * one for each unread message, except in the thread that is on screen.
 */
@RunWith(RobolectricTestRunner::class)
class MessageNotificationTest {

    /**
     * Runs before each test's service is built, so the process lifecycle and WorkManager are
     * already set up when the service starts its work.
     */
    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * The same value is passed as the Long deviceUnitId argument and read back from the tapped
     * thread's arguments, so the two must stay equal.
     */
    private val unit = UnitId(3_000_123u)

    /**
     * A fresh random UUID per message keeps notification tags distinct. Each message is UNREAD,
     * has one sender address and fixed creation and receive times.
     */
    private fun received(from: String, text: String) = Message2(
        UUID.randomUUID(), true, setOf(MessageStatus.UNREAD),
        MessageContent.TextContent(addresses = listOf(from), text = text,
            createTime = Date(1_700_000_000_000), receivedTime = Date(1_700_000_000_000)), null,
    )

    /**
     * This is empty until the service posts. A second notification with the same tag would make
     * the callers' single() fail.
     */
    private fun posted(message: Message2) = RuntimeEnvironment.getApplication()
        .getSystemService(NotificationManager::class.java)!!.activeNotifications.filter { it.tag == message.uuid.toString() }

    /** Runs the main thread's work until [done], for at most twenty seconds: the service works on background threads. */
    private fun waitFor(done: () -> Boolean) {
        // If done never holds, the loop stops after twenty seconds and the caller's assertions
        // fail instead of the test hanging.
        val until = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < until) {
            Thread.sleep(100)
            // Idling after each sleep runs whatever the background work has posted to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aReceivedUnreadMessageIsNotifiedWithItsText() {
        // create() runs the service's onCreate, which starts the work that later posts
        // notifications.
        val service = Robolectric.buildService(GdiForegrounderService::class.java).create().get()
        val message = received("+15550100", "At the summit")
        // As the device's messaging hands a received message on.
        runBlocking(Dispatchers.IO) { service.messagesDataSource.saveMessageForUnit(unit, message) }

        waitFor { posted(message).isNotEmpty() }
        // The extraction returns null when the notification has no MessagingStyle, and !! then
        // fails the test.
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(posted(message).single().notification)!!
        assertEquals(listOf("At the summit"), style.messages.map { it.text.toString() })
    }

    @Test
    fun aMessageToTheThreadOnScreenIsNotNotified() {
        val service = Robolectric.buildService(GdiForegrounderService::class.java).create().get()
        val source = service.messagesDataSource
        val thread = runBlocking(Dispatchers.IO) {
            // The thread is resolved for the same address that toOpenThread comes from, and the
            // test relies on that message landing in this thread.
            source.resolveThread(UnresolvedThread(unit, false, Addresses(setOf(MessageAddress("+15550100")))))
        }
        // The thread on screen, opened from the nav graph.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment()
        // commitNow attaches the host synchronously, so its navController can be used on the next
        // line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        // Starting at messageThread puts the thread screen up without any navigation.
        graph.setStartDestination(R.id.messageThread)
        // The thread's UUID goes in as a String and the unit as a Long, under the argument names
        // the thread screen reads.
        host.navController.setGraph(graph, bundleOf(
            "messageThread" to thread.uuid.toString(), "deviceUnitId" to 3_000_123L, "hideMessageEntry" to false))
        // Idling creates the thread screen before any message is saved, so it is already on screen
        // when the service handles them.
        shadowOf(Looper.getMainLooper()).idle()

        val toOpenThread = received("+15550100", "At the summit")
        val toOtherThread = received("ann@example.com", "All fine")
        runBlocking(Dispatchers.IO) {
            source.saveMessageForUnit(unit, toOpenThread)
            source.saveMessageForUnit(unit, toOtherThread)
        }

        // Absence cannot be awaited, so the open thread's message is checked once the other
        // message, saved in the same block, has been notified.
        waitFor { posted(toOtherThread).isNotEmpty() }
        assertEquals(1, posted(toOtherThread).size)
        assertEquals(0, posted(toOpenThread).size)
    }

    @Test
    fun twoThreadsNotifiedAtOnceEachShowTheirOwnSenderAndText() {
        val service = Robolectric.buildService(GdiForegrounderService::class.java).create().get()
        val fromBob = received("+15550100", "At the summit")
        val fromAnn = received("ann@example.com", "All fine")
        // Both unread at once: their threads' notifications are built together.
        runBlocking(Dispatchers.IO) {
            service.messagesDataSource.saveMessageForUnit(unit, fromBob)
            service.messagesDataSource.saveMessageForUnit(unit, fromAnn)
        }

        waitFor { posted(fromBob).isNotEmpty() && posted(fromAnn).isNotEmpty() }
        // For each pair the title must be the sender's address and the text must be its own body,
        // which catches two notifications built together swapping their content.
        for ((message, sender, text) in listOf(Triple(fromBob, "+15550100", "At the summit"), Triple(fromAnn, "ann@example.com", "All fine"))) {
            val notification = posted(message).single().notification
            assertEquals(sender, notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
            assertEquals(text, notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        }
    }

    @Test
    fun tappingAMessageNotificationOpensItsThread() {
        val service = Robolectric.buildService(GdiForegrounderService::class.java).create().get()
        val message = received("+15550100", "At the summit")
        runBlocking(Dispatchers.IO) { service.messagesDataSource.saveMessageForUnit(unit, message) }
        waitFor { posted(message).isNotEmpty() }
        // savedIntent is the Intent that the notification's PendingIntent would send when tapped.
        val tap = shadowOf(posted(message).single().notification.contentIntent).savedIntent

        // The main screen's nav host hands the tap's link on, as MainActivity.onNewIntent does.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        // Starting at the messages graph means only the deep link can bring the thread screen up.
        graph.setStartDestination(R.id.nav_graph_messages)
        host.navController.graph = graph
        shadowOf(Looper.getMainLooper()).idle()
        // The tap's Intent is handed over as a deep link, and the controller navigates to the
        // destination it matches.
        host.navController.handleDeepLink(tap)
        shadowOf(Looper.getMainLooper()).idle()

        val entry = host.navController.currentBackStackEntry!!
        assertEquals(R.id.messageThread, entry.destination.id)
        val thread = runBlocking(Dispatchers.IO) {
            // The sender's thread is resolved again, to compare its UUID with the argument the
            // link carried.
            service.messagesDataSource.resolveThread(UnresolvedThread(unit, false, Addresses(setOf(MessageAddress("+15550100")))))
        }
        assertEquals(thread.uuid.toString(), entry.arguments?.getString("messageThread"))
        assertEquals(3_000_123L, entry.arguments?.getLong("deviceUnitId"))
    }
}
