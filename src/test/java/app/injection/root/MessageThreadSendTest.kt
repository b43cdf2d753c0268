/*
 * Drives a message thread screen through the real nav graph inside a bare AppCompatActivity. Each
 * test first resolves a thread through the injected messages data source. It then opens the graph
 * with the thread screen as start destination, passing the thread's uuid, a unit id and the entry
 * flag as start arguments. One test types and sends a text and polls the data source until that
 * text is stored in the thread; the other pauses and resumes the activity and reads the
 * dispatcher's current filter. After each UI step the main looper is idled by hand, so queued
 * fragment transactions and posted work run.
 */
package app.injection.root

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.binding.MessageComposerBinding
import app.db.inreach.Addresses
import app.db.inreach.MessageAddress
import app.db.inreach.UnresolvedThread
import app.di.providers.MessageFilterRelay
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.messages.models.MessageItemModel
import ui.messages.thread.MessageThreadFragment
import java.util.concurrent.TimeUnit

/** Composing and sending a message in a message thread that the nav graph opens, as the app injects the thread and its entry. */
@RunWith(RobolectricTestRunner::class)
class MessageThreadSendTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aMessageSentFromTheThreadIsStoredInItAsOutgoing() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The data source as the application's component provides it; the test resolves the thread
        // and later reads its messages through it.
        val source = (activity.application as ExploreApplication).component.app.devices.messagesDataSource.get()
        val unit = UnitId(3_000_123u)
        // resolveThread is a suspend call, run blocking on the IO dispatcher; it yields the thread
        // for this unit and one phone-number address, whose uuid opens the screen below.
        val thread = runBlocking(Dispatchers.IO) { source.resolveThread(UnresolvedThread(unit, false, Addresses(setOf(MessageAddress("+15550100"))))) }

        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        // The start destination is set before setGraph, so the bundle given to setGraph becomes
        // the thread screen's arguments.
        graph.setStartDestination(R.id.messageThread)
        // deviceUnitId is a Long with the same digits as the UnitId above; hideMessageEntry false
        // keeps the message entry, which the test later finds by its tag.
        host.navController.setGraph(graph, bundleOf(
            "messageThread" to thread.uuid.toString(), "deviceUnitId" to 3_000_123L, "hideMessageEntry" to false))
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails the test at once if the start destination did not become the thread
        // screen.
        val screen = host.childFragmentManager.primaryNavigationFragment as MessageThreadFragment

        // Typed in the thread's message entry, then Send.
        val entry = MessageComposerBinding.bind(screen.childFragmentManager.findFragmentByTag("messageEntry")!!.requireView())
        entry.newMessageEditText.setText("On my way")
        // Lets work posted by the text change run before the click, so Send acts on the typed
        // text.
        shadowOf(Looper.getMainLooper()).idle()
        entry.sendButton.performClick()

        var sent: MessageItemModel? = null
        val deadline = System.currentTimeMillis() + 20_000
        // Polls for up to 20 s: each pass idles the main looper, then reads the thread's current
        // messages. singleOrNull stays null while the text is missing and also if it were stored
        // twice, so a duplicate keeps the loop running to the deadline.
        while (sent == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // timeout makes blockingFirst fail after one second instead of waiting forever when
            // the observable emits nothing.
            sent = source.observeThreadWithMessages(thread.uuid).timeout(1, TimeUnit.SECONDS).blockingFirst()
                .messages.singleOrNull { it.contents == "On my way" }
        }
        // The !! fails here if the deadline passed without the message; the stored unit id must
        // equal the one passed as deviceUnitId.
        assertEquals(3_000_123L, sent!!.deviceUnitId.value)
        // An outgoing message has no received date.
        assertNull(sent.receivedDate)
    }

    @Test
    fun afterAPauseAndResumeTheMessageFilterIsTheOpenThreadAgain() {
        // The controller is kept, unlike in the first test, because pause and resume are driven
        // through it.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        val source = (activity.application as ExploreApplication).component.app.devices.messagesDataSource.get()
        val thread = runBlocking(Dispatchers.IO) { source.resolveThread(UnresolvedThread(UnitId(3_000_123u), false, Addresses(setOf(MessageAddress("+15550100"))))) }

        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.messageThread)
        host.navController.setGraph(graph, bundleOf(
            "messageThread" to thread.uuid.toString(), "deviceUnitId" to 3_000_123L, "hideMessageEntry" to false))
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.childFragmentManager.primaryNavigationFragment as MessageThreadFragment

        // The user leaves the app and comes back to the thread.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()

        val filter = screen.dispatcher.getFilterObservable().blockingFirst()
        // as? turns any other filter type into null, so the assertion then fails by comparing the
        // uuid with null instead of throwing a cast error.
        assertEquals(thread.uuid, (filter as? MessageFilterRelay.MessageFilter.ThreadFilter)?.thread?.uuid)
    }
}
