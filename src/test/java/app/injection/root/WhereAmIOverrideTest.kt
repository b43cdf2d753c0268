/*
 * Seeds the country codes table with three codes and opens CountrySettingActivity on its
 * where-am-I override page. It waits for the rows, taps the second row with a synthetic touch and
 * presses Done, then reads the stored override. A second test checks that when a CountryAdapter
 * reports a submitted list to its observers, its itemCount already includes the new rows.
 */
package app.injection.root

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.country.CountryAdapter
import app.country.CountrySettingsItemModel
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.account.CountryListPage
import ui.account.CountrySettingActivity

/** The country page that the settings' where-am-I row opens: the country tapped and confirmed is stored as the override. */
@RunWith(RobolectricTestRunner::class)
class WhereAmIOverrideTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theCountryConfirmedIsStoredAsTheWhereAmIOverride() {
        // The same application component the activity will use, so the seeded codes are the ones
        // it lists.
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        // The country codes as the country codes worker stores them.
        runBlocking(Dispatchers.IO) { app.component.app.databases.countryCodesDao.get().replaceCountryCodes(listOf("ca", "fr", "us")) }
        // createIntent with WHERE_AM_I_OVERRIDE chooses which list the activity shows and where
        // the choice is stored.
        val activity = Robolectric.buildActivity(CountrySettingActivity::class.java,
            CountrySettingActivity.createIntent(app, CountryListPage.WHERE_AM_I_OVERRIDE)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        val until = System.currentTimeMillis() + 10_000
        // Rows may appear only after the seeded table is read, so the loop polls for up to 10
        // seconds, idling the main looper every 50 ms.
        while (list.childCount < 3 && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(3, list.childCount)

        // A tap on the second row, then Done in the toolbar.
        val row = list.getChildAt(1)
        // The row's key is read through CountryKeyProvider before the tap, so the assertion
        // compares against the code that row holds, whatever order the list sorts the codes in.
        val code = CountryAdapter.CountryKeyProvider(1, list.adapter as CountryAdapter).getKey(list.getChildAdapterPosition(row))!!
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        // A down and an up at the row's centre, 20 ms apart, make a tap that goes through the
        // RecyclerView's own touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // performIdentifierAction fires the Done item as a click on it would.
        activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.menuItemDone, 0)
        shadowOf(Looper.getMainLooper()).idle()

        // The override is stored in upper case, so a seeded "fr" should read back as "FR".
        assertEquals(code.uppercase(), app.component.app.locationPreferences.get().whereAmIOverride.get())
        // Done also closes the page.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun observersOfASubmittedListSeeTheNewList() {
        val adapter = CountryAdapter()
        val counts = mutableListOf<Int>()
        // Records itemCount at the moment each insertion is reported, not after submitList
        // returns.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { counts += adapter.itemCount }
        })
        adapter.submitList(listOf(CountrySettingsItemModel("ca", "Canada"), CountrySettingsItemModel("us", "United States")))
        // Exactly one insertion is reported for both rows, and by then itemCount is already 2.
        assertEquals(listOf(2), counts)
    }
}
