/*
 * Opens the app's nav graph in a NavHostFragment of a bare AppCompatActivity, starting at the new
 * message destination, and checks that screen under Robolectric. One test finds the edit text
 * among the chip list's children, types an address, sends Done and polls the chip adapter. The
 * other starts with a messageContent argument, clears the message entry, recreates the activity
 * and reads the entry again from the new fragments.
 */
package ui.messages.newmessage

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.MessageComposerBinding
import com.garmin.android.apps.explore.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics

/** Adding a recipient on the new message screen the nav graph opens: an address typed in the entry chip becomes an address chip. */
@RunWith(RobolectricTestRunner::class)
class NewMessageRecipientTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun anAddressTypedAndDoneBecomesAChip() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.newMessage)
        // With null arguments, no recipient or message text is passed to the screen.
        host.navController.setGraph(graph, null)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.childFragmentManager.primaryNavigationFragment as NewMessageFragment
        val chips = screen.requireView().findViewById<RecyclerView>(R.id.addressChips)!!
        val adapter = chips.adapter as AddressChipAdapter

        // The entry chip's field, once the chip list shows it: typed, then Done.
        var entry: EditText? = null
        val deadline = System.currentTimeMillis() + 20_000
        // The list is measured and laid out by hand at exactly 1000 by 1000 px so that it has
        // child views to search; scrollToPosition(1) asks for its second item to be shown.
        while (entry == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
            chips.scrollToPosition(1); chips.measure(exactly, exactly); chips.layout(0, 0, 1000, 1000)
            entry = (0 until chips.childCount).map { chips.getChildAt(it) }.filterIsInstance<EditText>().firstOrNull()
        }
        // entry!! throws if no edit text appeared before the deadline.
        entry!!.setText("ann@example.com")
        // onEditorAction with IME_ACTION_DONE acts as the keyboard's Done key would for this
        // field.
        entry.onEditorAction(EditorInfo.IME_ACTION_DONE)

        var added: List<String> = emptyList()
        // This loop shares the deadline above, so both waits together end 20 s after it was set.
        while (added.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            added = adapter.currentList.filterIsInstance<AddressChipItem>().map { it.addressModel.address }
        }
        assertEquals(listOf("ann@example.com"), added)
    }

    @Test
    fun aDraftEditedInTheNewMessageSurvivesTheActivitysRecreation() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val host = NavHostFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.newMessage)
        host.navController.setGraph(graph, bundleOf("messageContent" to "Meet at the trailhead"))
        shadowOf(Looper.getMainLooper()).idle()
        // The message entry of the new message screen that the (current) activity shows.
        fun entry() = MessageComposerBinding.bind(controller.get().supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<NewMessageFragment>().single()
            .childFragmentManager.findFragmentByTag("messageEntry")!!.requireView()).newMessageEditText
        assertEquals("Meet at the trailhead", entry().text.toString())

        // The user clears the suggested text, then the activity is recreated (a rotation).
        entry().setText("")
        // recreate destroys the activity and builds a new one from its saved state; the assert
        // then checks that the cleared text is kept and not filled from messageContent again.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("", entry().text.toString())
    }
}
