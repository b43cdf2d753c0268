/*
 * Checks that a Navigate event for a saved track, posted to the line details screen's view model,
 * ends with a saved-line navigation item in the navigation view model held for the activity. The
 * page is attached to a bare activity and given a nav controller built on the app's graph, whose
 * navigators only create destinations. The test then polls the activity's view model until the
 * item appears.
 */
package ui.compose.saved.line

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import app.line.nav.LineEvent
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.NavigationType
import com.garmin.explore.library.datastore.LineType
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.navigationv2.model.NavigationItem
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel

/** A saved line's details screen (the saved tab's), as the app injects it. */
@RunWith(RobolectricTestRunner::class)
class LineDetailsFragmentTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun navigateOnASavedLineStartsNavigationToASavedLine() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val line = UUID.randomUUID()
        // The page reads the line from the "lineUuid" argument, as a string.
        val page = LineDetailsFragment().apply { arguments = bundleOf("lineUuid" to line.toString()) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // The app's graph, whose screens are only recorded: with no device connected the screen opens the map.
        Navigation.setViewNavController(page.requireView(), NavHostController(activity).apply {
            // Both navigator names must be registered before setGraph, because the controller
            // rejects a graph whose destinations name a navigator it lacks. These override only
            // createDestination, so navigating through them draws nothing.
            listOf("fragment", "dialog").forEach { name ->
                navigatorProvider.addNavigator(name, object : Navigator<NavDestination>() {
                    override fun createDestination() = NavDestination(name)
                })
            }
            setGraph(R.navigation.nav_graph)
        })

        // What the sheet's Navigate button posts for a saved track.
        ViewModelProvider(page)[LineDetailsViewModel::class.java].postClick(
            LineEvent.Navigate(line, "Ridge walk", ParcelableGeoPoint2d(47.6, -122.3, GeoCoordinateSystem.WGS84), LineType.TRACK)
        )
        val navigation = ViewModelProvider(activity)[NavigationMasterFragmentViewModel::class.java]
        var item: NavigationItem? = null
        // Runs up to 200 rounds, each running 20 ms of main-looper time and then sleeping 25 ms,
        // which gives the screen's background work about 5 s; the loop stops at the first item
        // set.
        for (i in 0 until 200) {
            shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(20))
            item = navigation.getNavigationItem()
            if (item != null) break
            Thread.sleep(25)
        }
        // A null item after the last round, or an item of another kind, fails this cast.
        assertEquals(NavigationType.SavedLine, (item as NavigationItem.LibraryItem).type)
    }
}
