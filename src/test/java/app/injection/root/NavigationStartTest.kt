/*
 * Adds the navigation sheet fragment to a plain activity and gets the navigation view model
 * through the activity's ViewModelProvider with the sheet's injected factory. It then drives that
 * view model as a details page would. A navigation request to a fixed position is made first, and
 * the tests poll, idling the main looper, until the sheet's child fragment manager holds the
 * expected fragment under its tag. One test checks the device selection screen, the kept
 * destination and the map settings' centre. The other continues with a chosen unit and checks that
 * the check-device screen replaces the selection.
 */
package app.injection.root

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.navigation.card.UnitEvent
import com.garmin.android.apps.explore.ExploreApplication
import device.unit.UnitId
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.navigationv2.NavigationCheckDeviceFragment
import ui.navigationv2.NavigationMasterFragment
import ui.navigationv2.NavigationSelectDevicesFragment
import ui.navigationv2.model.NavigationItem
import ui.navigationv2.model.NavigationStarterSource
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel

/**
 * Navigation started to a position from a details page, through the navigation view model that the details pages and
 * the map's navigation sheet share (NavigationBindings, NavigationInjectors), with no device connected.
 */
@RunWith(RobolectricTestRunner::class)
class NavigationStartTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun withNoDeviceConnectedTheSheetAsksForADeviceAndTheMapKeepsTheDestination() {
        // setup() takes the activity through resume, so the sheet added below starts right away.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The navigation sheet as the map shows it.
        val sheet = NavigationMasterFragment.newInstance(null)
        // commitNow adds the sheet synchronously, before its viewModelFactory is read below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, sheet, "navigation").commitNow()
        // The details pages read the same view model from the activity.
        val navigation = ViewModelProvider(activity, sheet.viewModelFactory.createViewModelFactory())
            .get(NavigationMasterFragmentViewModel::class.java)
        // A WGS84 point; the map settings must end up with the same latitude and longitude.
        val summit = ParcelableGeoPoint2d(46.5, 8.0, GeoCoordinateSystem.WGS84)
        val destination = NavigationItem.FixedPosition(summit, "Summit")

        // Requests navigation as a details page does; the sheet answers by showing a child
        // fragment under a tag.
        navigation.handleNavigationButtonClick(destination, NavigationStarterSource.DetailsPage)

        // Polls for up to 20 s, sleeping 50 ms and then idling the main looper on each pass; past
        // the deadline the loop just ends, and the assertions below fail.
        val deadline = System.currentTimeMillis() + 20_000
        while (sheet.childFragmentManager.findFragmentByTag("SelectDevicesTag") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val selectDevices = sheet.childFragmentManager.findFragmentByTag("SelectDevicesTag")
        // as? gives null for a fragment of another type, so assertNotNull also checks the type.
        assertNotNull(selectDevices as? NavigationSelectDevicesFragment)
        // The view model keeps the same destination while it waits for a device.
        assertEquals(destination, navigation.getNavigationItem())
        // The map centers its navigation on the destination (MapSettingsRepository, PreferencesBindings).
        val mapSettings = (activity.application as ExploreApplication).component.app.preferences.mapSettingsRepository.get()
        // centerPoint must be set, or !! fails; the 1e-9 tolerance allows only rounding
        // differences.
        assertEquals(summit.latitude, mapSettings.centerPoint!!.latitude, 1e-9)
        assertEquals(summit.longitude, mapSettings.centerPoint!!.longitude, 1e-9)
    }

    @Test
    fun whenADeviceIsChosenTheCheckDeviceScreenReplacesTheDeviceSelection() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = NavigationMasterFragment.newInstance(null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, sheet, "navigation").commitNow()
        val navigation = ViewModelProvider(activity, sheet.viewModelFactory.createViewModelFactory())
            .get(NavigationMasterFragmentViewModel::class.java)
        val destination = NavigationItem.FixedPosition(ParcelableGeoPoint2d(46.5, 8.0, GeoCoordinateSystem.WGS84), "Summit")
        // The same opening step as the first test, finished once the selection screen is shown.
        navigation.handleNavigationButtonClick(destination, NavigationStarterSource.DetailsPage)
        idleUntil { sheet.childFragmentManager.findFragmentByTag("SelectDevicesTag") != null }

        // A device is chosen on the selection screen: the sheet moves on to checking that device.
        navigation.processNavigationAction(UnitEvent.ContinueWithNewNavigationSession(UnitId(3_000_123u), false))
        // Waits for the check-device fragment, which the chosen unit should bring in.
        idleUntil { sheet.childFragmentManager.findFragmentByTag("CheckDeviceTag") != null }

        // as? makes assertNotNull check the fragment's type as well.
        assertNotNull(sheet.childFragmentManager.findFragmentByTag("CheckDeviceTag") as? NavigationCheckDeviceFragment)
        // The selection screen is gone from the sheet's container, not left under the new one.
        assertNull(sheet.childFragmentManager.findFragmentByTag("SelectDevicesTag"))
    }

    /**
     * Up to 20 s of 50 ms sleeps, each followed by a main-looper idle; it returns quietly on
     * timeout, leaving the assertions that follow to fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
