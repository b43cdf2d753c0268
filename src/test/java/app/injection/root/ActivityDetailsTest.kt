/*
 * Stores a four-point activity, with its points in the line data store and its record in the
 * library database, then opens its details page as the nav graph's start. The page loads in the
 * background, so the test polls the page's fields for the activity's name. It then checks that the
 * map is visible.
 */
package app.injection.root

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.geo.GarminPoint
import app.geo.fromDegrees
import app.library.entity.LineEntity
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import java.time.Duration
import java.util.UUID

/** A saved activity's details page, opened at its destination of the app's nav graph, lists the activity under its name over its map. */
@RunWith(RobolectricTestRunner::class)
class ActivityDetailsTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * Collects text depth first from every TextView, Button and EditText included. Other views
     * that are not groups give nothing.
     */
    private fun textsIn(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun anActivityWithPointsShowsItsName() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val bindings = (activity.application as ExploreApplication).component.app
        // An activity of four points, stored as the library stores a line: its record holds its start.
        val uuid = UUID.randomUUID()
        // Positions, altitudes, timestamps and start flags each hold four entries, one per point,
        // and only the first point is flagged as a start.
        val points = LineData.PointsPart.newBuilder()
            .addAllPositions((0..3).map { GarminPoint.fromDegrees(46.2 + it * 0.002, 11.4).value })
            .addAllAltitudes(listOf(900f, 950f, 1010f, 990f))
            .addAllTimestamps(listOf(1000, 1060, 1120, 1180))
            .addAllStartFlags(listOf(true, false, false, false))
        // The points and the record share one uuid, which is also the page's argument.
        bindings.databases.lineDataStore.get().save(uuid, LineData.newBuilder().setPointsPart(points).build())
        // The record's latitude and longitude equal the first position, as the start the record
        // holds.
        val entity = LineEntity(uuid, LineType.ACTIVITY).copy(name = "Evening Ride", latitude = 46.2, longitude = 11.4)
        runBlocking { bindings.databases.libraryDao.get().insertLines(listOf(entity)) }

        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.activityDetails)
        // The destination takes the uuid as a string argument named uuid.
        host.navController.setGraph(graph, bundleOf("uuid" to uuid.toString()))

        var texts = emptyList<String>()
        val until = System.currentTimeMillis() + 20_000
        // Each pass moves the main looper's clock on by 20 ms so delayed work and frames run. It
        // then rereads the fields, which give an empty list until the page's view exists. The wait
        // stops once the name appears or 20 s pass.
        while (texts.none { "Evening Ride" in it } && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(50)
            texts = host.childFragmentManager.primaryNavigationFragment?.view?.findViewById<View>(R.id.fields)?.let(::textsIn).orEmpty()
        }
        assertTrue("fields: $texts", texts.any { "Evening Ride" in it })
        // Its points are in the map's own coordinate system, so the map shows them.
        val screen = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        // The map is only checked for being visible, which the points in the map's coordinate
        // system allow.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.map)!!.visibility)
    }
}
