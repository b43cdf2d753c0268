/*
 * Opens the app's nav graph in a NavHostFragment of a bare AppCompatActivity, starting at the new
 * message destination with the arguments createDirections builds for one address, then polls the
 * screen's chip adapter for its address chips.
 */
package ui.messages.newmessage

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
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
import ui.messages.models.AddressModel

/** Starting a new message to an address picked elsewhere (NewMessageFragment.createDirections): the screen opens with it as a recipient chip. */
@RunWith(RobolectricTestRunner::class)
class NewMessagePickedAddressTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theNewMessageOpensWithThePickedAddressAsAChip() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        // The start destination is set before setGraph, which navigates to it with the arguments
        // passed there.
        graph.setStartDestination(R.id.newMessage)
        val directions = NewMessageFragment.createDirections(AddressModel("+15550100", null, 0))
        host.navController.setGraph(graph, directions.arguments)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.childFragmentManager.primaryNavigationFragment as NewMessageFragment
        val adapter = screen.requireView().findViewById<RecyclerView>(R.id.addressChips)!!.adapter as AddressChipAdapter

        var chips: List<String> = emptyList()
        val deadline = System.currentTimeMillis() + 20_000
        // Idles the looper until a chip appears or 20 s pass; on timeout chips stays empty and the
        // assert fails. Only AddressChipItem entries count.
        while (chips.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            chips = adapter.currentList.filterIsInstance<AddressChipItem>().map { it.addressModel.address }
        }
        assertEquals(listOf("+15550100"), chips)
    }
}
