package app.injection.root

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.garmin.android.apps.explore.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import renbedex.RenbeDexAdapter
import renbedex.RenbeDexViewHolder
import renbedex.WaypointListItem
import start.ProcessStatics
import ui.waypoint.symbol.RenbeDexActivity
import ui.waypoint.symbol.RenbeDexCategory

/** The symbol picker as the app injects it: a symbol chosen there is remembered and heads the picker's recent row next time. */
@RunWith(RobolectricTestRunner::class)
class RecentWaypointSymbolsTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    private fun waitFor(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun openPicker(): RecyclerView {
        val intent = RenbeDexActivity.createIntent(RuntimeEnvironment.getApplication())
        val picker = Robolectric.buildActivity(RenbeDexActivity::class.java, intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.list)!!
        waitFor("the symbols") { list.adapter!!.itemCount > 0 }
        return list
    }

    @Test
    fun aChosenSymbolHeadsTheRecentRowNextTime() {
        val list = openPicker()
        val items = (list.adapter as RenbeDexAdapter).currentList
        // Nothing chosen yet: the list starts with the markers, no recent row.
        assertEquals(WaypointListItem.Heading(RenbeDexCategory.MARKERS), items.first())

        // The second marker symbol is tapped.
        val position = items.indexOfFirst { it is WaypointListItem.Item } + 1
        val symbol = (items[position] as WaypointListItem.Item).symbol
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        (list.findViewHolderForAdapterPosition(position) as RenbeDexViewHolder.SymbolViewHolder).button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The picker opened again shows it first, under the recent heading (stored on a background thread).
        val next = (openPicker().adapter as RenbeDexAdapter)
        waitFor("the recent row") { next.currentList.getOrNull(1) == WaypointListItem.Item(symbol) }
        assertEquals(WaypointListItem.Heading(RenbeDexCategory.RECENT), next.currentList.first())
    }
}
