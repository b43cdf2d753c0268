package app.injection.root

import android.app.Activity
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.MapBinding
import app.details.DetailsViewHolder
import app.library.entity.WaypointEntity
import app.waypoint.WaypointRepository
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Symbol
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import renbedex.RenbeDexAdapter
import renbedex.RenbeDexViewHolder
import start.ProcessStatics
import ui.stringformat.DateFormatter
import ui.waypoint.WaypointDetailsFragment
import ui.waypoint.symbol.RenbeDexActivity

/** The symbol picker, opened from a waypoint's details as the app opens it: the symbol tapped is stored for the waypoint. */
@RunWith(RobolectricTestRunner::class)
class WaypointSymbolPickerTest {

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

    @Test
    fun theSymbolTappedInThePickerIsStoredForTheWaypoint() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val app = (activity.application as ExploreApplication).component.app
        val library = app.databases.libraryDao.get()
        val waypoint = WaypointRepository(library, app.databases.transactionValueStore.get(), DateFormatter(activity))
            .saveWaypointAsync(GeoPoint2dDegrees(46.5, 8.0), null, "Summit").blockingGet()
        fun stored(): WaypointEntity = runBlocking { library.fetchCollectionItem(waypoint) }!!
        val before = stored().dataPart.rawSymbol

        // The waypoint's details, opened from the app's nav graph.
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.waypointDetails)
        host.navController.setGraph(graph, bundleOf("uuid" to waypoint.toString(), "isNew" to false))
        shadowOf(Looper.getMainLooper()).idle()
        val details = host.childFragmentManager.primaryNavigationFragment as WaypointDetailsFragment

        // A tap on the symbol card opens the symbol picker.
        val fields = MapBinding.bind(details.requireView()).fields
        fun symbolCard() = (0 until fields.childCount).map { fields.getChildViewHolder(fields.getChildAt(it)) }
            .filterIsInstance<DetailsViewHolder.SymbolCardViewHolder>().firstOrNull()
        waitFor("the symbol card") { symbolCard() != null }
        symbolCard()!!.symbolCard.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RenbeDexActivity::class.java.name, opened.intent.component!!.className)

        // In the picker, a symbol other than the waypoint's is tapped.
        val picker = Robolectric.buildActivity(RenbeDexActivity::class.java, opened.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.list)!!
        val adapter = list.adapter as RenbeDexAdapter
        fun symbolAt(position: Int) = adapter.getSymbolAt(position).let { if (it.isPresent) it.get() as Symbol else null }
        waitFor("the symbols") { adapter.itemCount > 0 }
        val position = (0 until adapter.itemCount).first { symbolAt(it).let { s -> s != null && s.ordinal != before } }
        val symbol = symbolAt(position)!!
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        val holder = list.findViewHolderForAdapterPosition(position) as RenbeDexViewHolder.SymbolViewHolder
        holder.button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        shadowOf(activity).receiveResult(opened.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        // The details screen stores it on a background thread.
        waitFor("the stored symbol") { stored().dataPart.rawSymbol != before }
        assertEquals(symbol.ordinal, stored().dataPart.rawSymbol)
    }
}
