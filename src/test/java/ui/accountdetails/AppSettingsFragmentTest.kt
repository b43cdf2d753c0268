package ui.accountdetails

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.garmin.android.apps.explore.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics
import ui.settings.app.AppTheme

/** The account tab's app settings page, as the app injects it: a theme chosen there is stored and applied. */
@RunWith(RobolectricTestRunner::class)
class AppSettingsFragmentTest {

    private val nightMode = AppCompatDelegate.getDefaultNightMode()

    @Before
    fun startProviders() {
        ProcessStatics.startProviders()
        forgetActivityDelegates()
    }

    // The night mode is a static of the process.
    @After
    fun forgetProcessStatics() {
        forgetActivityDelegates()
        AppCompatDelegate.setDefaultNightMode(nightMode)
        ProcessStatics.forget()
    }

    // AppCompat keeps the delegates of the process's activities in a static, also those of other tests' applications,
    // and recreates each one when the night mode changes.
    private fun forgetActivityDelegates() =
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .get(null) as MutableCollection<*>).clear()

    @Test
    fun aThemeChosenOnThePageIsStoredAndApplied() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = AppSettingsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val label = activity.getString(R.string.label_app_theme)

        // The page lists its rows once the stored settings and the devices have been read.
        val list = page.requireView().findViewById<RecyclerView>(R.id.settings_list)!!
        var row: View? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (row == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            row = list.children.firstOrNull { label in texts(it) }
            if (row == null) Thread.sleep(50)
        }
        row!!.performClick()
        ShadowLooper.idleMainLooper()
        // The theme list, its entries in AppTheme's order: the user picks "dark".
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, AppTheme.DARK.ordinal, 0L)
        ShadowLooper.idleMainLooper()

        assertEquals(AppTheme.DARK, page.appSettings.getAppThemePreference().get())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }
}
