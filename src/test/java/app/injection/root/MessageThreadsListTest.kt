/*
 * Saves messages straight into the messages tab's data source and reads back the thread list the
 * tab observes. dataSource() injects a fresh list fragment only to take its data source.
 * received() builds an unread incoming text message to one address, and threads() waits until the
 * list reaches a given size. The tests cover one message becoming one thread, grouping by address
 * with the latest message shown, and a read state that survives the same message being saved
 * again.
 */
package app.injection.root

import app.inreach.model.Message2
import app.inreach.model.MessageContent
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.explore.devicedefs.smart.MessageStatus
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics
import ui.messages.MessagesDataSource
import ui.messages.threadslist.MessageThreadsListFragment
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

/** Messages that a paired inReach hands the app (on the device sync's thread), stored and listed by the messages tab's data source as the app injects it. */
@RunWith(RobolectricTestRunner::class)
class MessageThreadsListTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * One unit for every message these tests save, so all threads belong to it.
     */
    private val unit = UnitId(3_000_123u)

    private fun dataSource(): MessagesDataSource {
        // The fragment is only an injection target; it is never added to a fragment manager.
        val fragment = MessageThreadsListFragment()
        (RuntimeEnvironment.getApplication() as ExploreApplication).androidInjector().inject(fragment)
        return fragment.messagesDataSource
    }

    /**
     * Each call makes a new random uuid, so two calls are two distinct messages; the third test
     * reuses one instance to save the same message twice. Create and receive times are both the
     * given millisecond value.
     */
    private fun received(to: String, text: String, at: Long) = Message2(
        UUID.randomUUID(), true, setOf(MessageStatus.UNREAD),
        MessageContent.TextContent(addresses = listOf(to), text = text, createTime = Date(at), receivedTime = Date(at)), null,
    )

    // The list as the tab shows it, once it holds the given number of threads.
    private fun threads(source: MessagesDataSource, count: Int) = source.observeThreadListItems()
        .filter { it.size == count }.timeout(20, TimeUnit.SECONDS).blockingFirst()

    @Test
    fun aMessageFromTheDeviceIsListedAsAThreadWithItsText() {
        val source = dataSource()
        // saveMessageForUnit is suspend and runs blocking on the IO dispatcher, so the save has
        // returned before the list is observed.
        runBlocking(Dispatchers.IO) { source.saveMessageForUnit(unit, received("+15550100", "At the summit", 1_700_000_000_000)) }

        // single() checks that the list holds exactly one thread as well as taking it.
        val thread = threads(source, 1).single()
        assertEquals("At the summit", thread.lastMessageContent)
        assertEquals(listOf("+15550100"), thread.thread.addresses)
        assertEquals(Date(1_700_000_000_000), thread.lastMessageCreationDate)
    }

    @Test
    fun messagesToTheSameAddressShareAThreadAndAnotherAddressOpensItsOwn() {
        val source = dataSource()
        runBlocking(Dispatchers.IO) {
            source.saveMessageForUnit(unit, received("+15550100", "Leaving camp", 1_700_000_000_000))
            source.saveMessageForUnit(unit, received("+15550100", "At the summit", 1_700_000_600_000))
            // Its time falls between the other two, yet it opens its own thread because its
            // address differs.
            source.saveMessageForUnit(unit, received("ann@example.com", "All fine", 1_700_000_300_000))
        }

        // Keys each thread by its one address; single() fails if a thread held more than one.
        val byAddress = threads(source, 2).associate { it.thread.addresses!!.single() to it.lastMessageContent }
        // In the phone-number thread the summit text is both the later save and the later
        // createTime (600_000 ms after the first), so it is the message shown.
        assertEquals(mapOf("+15550100" to "At the summit", "ann@example.com" to "All fine"), byAddress)
    }

    @Test
    fun aMessageReadInTheAppStaysReadWhenTheDeviceHandsItAgain() {
        val source = dataSource()
        val message = received("+15550100", "At the summit", 1_700_000_000_000)
        runBlocking(Dispatchers.IO) { source.saveMessageForUnit(unit, message) }
        val thread = threads(source, 1).single()
        // The status value the list reports for the message saved with UNREAD, before anything
        // marks it read.
        assertEquals(2, thread.lastMessageStatus)

        runBlocking(Dispatchers.IO) {
            // markAsRead takes the listed item's own thread object.
            source.markAsRead(thread.thread)
            // The device's next sync hands the same message, still unread on its side.
            source.saveMessageForUnit(unit, message)
        }
        // The value differs from the one asserted before the read, so the repeated save did not
        // bring the unread state back.
        assertEquals(0, threads(source, 1).single().lastMessageStatus)
    }
}
