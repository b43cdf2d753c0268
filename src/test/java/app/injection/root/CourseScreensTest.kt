/*
 * Opens course screens in a NavHostFragment on a plain AppCompatActivity, restarting the app's nav
 * graph at the chosen destination with its arguments. Shared helpers lay the decor view out at
 * 1080×1920 and poll with looper idles under a 20 s limit. They also find field buttons by their
 * exact text. One test checks the tutorial's pager and that showing it marks the tutorial as seen.
 * The other places three map taps in the line editor and saves, then checks the navigation to
 * course details, the stored points and path, the toolbar items and the elevation button.
 */
package app.injection.root

import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Symbol
import com.garmin.explore.library.datastore.LineType
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.details.point.LinePointModel
import ui.lineedit.LineEditFragmentViewModel
import java.time.Duration
import java.util.UUID

/** The course screens as the app's nav graph opens them: the course tutorial, and the editor whose saved course opens in its details. */
@RunWith(RobolectricTestRunner::class)
class CourseScreensTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val bindings by lazy { (activity.application as ExploreApplication).component.app }
    /**
     * Created with the test instance, and JUnit makes a new instance per test, so each test gets a
     * fresh host.
     */
    private val host = NavHostFragment()
    private val nav: NavController get() = host.navController

    /**
     * Throws with the waited-for description once 20 s pass. Each pass advances the looper clock
     * 20 ms and sleeps 50 ms of wall time.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(50)
        }
    }

    /**
     * Call at most once per test: it adds host to the activity, and adding the same fragment twice
     * fails.
     */
    private fun open(destination: Int, args: Bundle) {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = nav.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(destination)
        nav.setGraph(graph, args)
        val root = activity.window.decorView
        // An exact 1080×1920 measure and layout give the views real sizes, so the tap coordinates
        // used below fall inside the map.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The view of the current destination's fragment; throws if there is none yet.
     */
    private val screenView: View get() = host.childFragmentManager.primaryNavigationFragment!!.requireView()

    /**
     * Collects TextViews depth-first. A TextView is returned without searching inside it, and any
     * other leaf view gives nothing.
     */
    private fun textsIn(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Searches only inside the screen's fields view and matches the whole text exactly against the
     * string; returns null when the view or a matching text is absent.
     */
    private fun button(title: Int): TextView? =
        screenView.findViewById<View>(R.id.fields)?.let(::textsIn).orEmpty().firstOrNull { it.text.toString() == activity.getString(title) }

    @Test
    fun theCourseTutorialShowsItsFirstPageAndIsThenSeen() {
        val prompts = bindings.preferences.userPromptPreferences.get()
        open(R.id.courseTutorial, bundleOf("center" to ParcelableGeoPoint2d(44.1, 9.7, GeoCoordinateSystem.WGS84)))

        val pager = screenView.findViewById<ViewPager2>(R.id.viewPages)!!
        // Waits for five pages in the adapter and at least one child fragment in the tutorial,
        // meaning a page fragment has been added.
        idleUntil("the first slide") { pager.adapter?.itemCount == 5 && host.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.isNotEmpty() }
        assertEquals(0, pager.currentItem)
        // Only the screen was opened, so showing the tutorial alone must set the flag.
        assertTrue(prompts.hasUserSeenCourseTutorial)
    }

    @Test
    fun aCourseOfThreePointsSavedFromTheEditorOpensInItsDetailsWithItsPointsAndElevation() {
        val uuid = UUID.randomUUID()
        // newLine with a fresh uuid: the editor starts an unsaved course, and the saved data is
        // later loaded under this uuid.
        open(R.id.lineEdit, bundleOf(
            "initialCenter" to ParcelableGeoPoint2d(44.1, 9.7, GeoCoordinateSystem.WGS84),
            "lineUuid" to uuid.toString(),
            "initialScale" to floatArrayOf(4096f),
            "newLine" to true,
        ))
        // The editor's view model lives in the activity's store. In the waits below, a null state
        // or operation throws at once instead of being waited for.
        val state = ViewModelProvider(activity)[LineEditFragmentViewModel::class.java].stateSubject

        // Three taps on the map, as the user places a course's start, a point on the way and its end.
        val map = screenView.findViewById<View>(R.id.map)!!
        // Touches go straight to the map's registered listener, bypassing view dispatch.
        val touch = shadowOf(map).onTouchListener
        // Each tap is a down and an up 50 ms apart at the same spot, and the wait after it expects
        // the named-point count to reach exactly i + 1.
        listOf(300f to 1200f, 540f to 900f, 780f to 1200f).forEachIndexed { i, (x, y) ->
            val down = SystemClock.uptimeMillis()
            touch.onTouch(map, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
            touch.onTouch(map, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
            idleUntil("point ${i + 1}") { state.value!!.operation!!.namedPoints.size == i + 1 }
        }
        // Three points give two legs.
        idleUntil("the course's legs") { state.value!!.operation!!.courseSegments.size == 2 }

        screenView.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.menuItemSave, 0)
        idleUntil("the saved course's details") { nav.currentDestination?.id == R.id.lineDetails }
        // The details destination receives the line type as an argument, and it must be COURSE.
        assertEquals(LineType.COURSE.name, nav.currentBackStackEntry!!.arguments!!.getString("lineType"))

        // The course's points as the map shows them: the middle one is a shaping point without a symbol.
        val store = bindings.databases.lineDataStore.get()
        fun points() = LinePointModel.fromNamedLineData(uuid, store.load(uuid), "Point")
        // runCatching treats a failed load as not yet saved and keeps waiting.
        idleUntil("the saved course") { runCatching { points().size == 3 }.getOrDefault(false) }
        val points = points()
        assertEquals(listOf(Symbol.BLUE_PIN, null, Symbol.BLUE_PIN), points.map { it.symbol })
        assertEquals(listOf(false, true, false), points.map { it.isShapingPoint })
        // The stored path of the two straight legs runs through the three points, each once.
        val path = store.load(uuid).pointsPart
        // Equal lists mean the stored path holds only the named points, with no points between
        // them.
        assertEquals(path.namedPointPositionsList, path.positionsList)

        // The details list the course's fields; none of the toolbar's other details items shows.
        idleUntil("the Points and Elevation buttons") {
            button(R.string.navigation_title_points) != null && button(R.string.info_field_title_elevation) != null
        }
        val menu = screenView.findViewById<Toolbar>(R.id.toolbar)!!.menu
        assertFalse(menu.findItem(R.id.menuItemForward).isVisible)
        assertFalse(menu.findItem(R.id.menuItemSkipTutorial).isVisible)
        assertTrue(menu.findItem(R.id.menuItemEdit).isVisible)

        // The Elevation field button must lead to the elevation profile destination.
        button(R.string.info_field_title_elevation)!!.performClick()
        idleUntil("the elevation profile") { nav.currentDestination?.id == R.id.elevationProfile }
    }
}
