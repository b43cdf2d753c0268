package ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import app.settings4.SettingsActivityArgs
import app.settings4.SettingsFragment
import base.BaseActivity
import com.garmin.android.apps.explore.R

/**
 * Hosts the settings page of one [SettingPageType] (the navigation argument "type" of
 * [SettingsActivityArgs]; General without it) under its toolbar. Opened with [intent], the page
 * scrolls to the preference whose key is the given string resource.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        val views = SettingsActivityViewHolder(this)
        views.getToolbar().setTitle(R.string.lbl_settings)
        views.getToolbar().setNavigationOnClickListener { finish() }

        if (savedInstanceState == null) {
            val type = SettingsActivityArgs.fromBundle(intent.extras ?: Bundle()).type
            val fragment = SettingsFragment.newInstance(type)
            supportFragmentManager.beginTransaction().replace(R.id.content, fragment).commitNow()
            if (intent.hasExtra(EXTRA_PREFERENCE)) {
                fragment.scrollToPreference(intent.getIntExtra(EXTRA_PREFERENCE, 0))
            }
        }
    }

    companion object {
        private const val EXTRA_PREFERENCE = "preference"

        /** The general settings page, scrolled to the preference whose key is [preference]. */
        @JvmStatic
        fun intent(context: Context, @StringRes preference: Int): Intent =
            Intent(context, SettingsActivity::class.java)
                .putExtra("type", SettingPageType.General)
                .putExtra(EXTRA_PREFERENCE, preference)
    }
}
