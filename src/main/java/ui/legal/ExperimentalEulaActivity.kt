/*
 * Shows formatted legal text for the app's current locale, with a toolbar entry that opens country
 * settings for the EULA page. onCreate only wires the toolbar, while onResume does the locale
 * work, so a country picked in the settings screen shows up when the user returns here. The locale
 * comes from the repository if one is stored, otherwise from the provider's fallback over its
 * supported and default locales. The same locale feeds both the body text and the country name
 * shown in the menu item's action view.
 */
package ui.legal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.core.view.ActionProvider
import androidx.core.view.MenuItemCompat
import com.garmin.android.apps.explore.R
import com.garmin.android.lib.legal.LocaleEnum
import content.legal.LegalTextFormatter
import javax.inject.Inject
import shared.core.ui.web.legal.locale.LocaleRepository
import dagger.android.support.DaggerAppCompatActivity
import ui.account.CountryListPage
import ui.account.CountrySettingActivity

/**
 * Shows the EULA text for the selected country, with a toolbar item to change the country.
 */
class ExperimentalEulaActivity : DaggerAppCompatActivity() {

    @Inject lateinit var localeRepository: LocaleRepository
    @Inject lateinit var legalProvider: ExploreLegalProvider
    @Inject lateinit var legalTextFormatter: LegalTextFormatter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.expirimental_eula_activity)

        // The `!!` makes a layout without a toolbar fail at once instead of later.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!

        // Returning true marks the click as handled; any other item falls through as unhandled.
        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.country_region_menu_item -> {
                    openCountrySettings()
                    true
                }

                else -> false
            }
        }

        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so the name is re-read after returning from country settings.
        findCountryMenuItem()?.let {
            // The action view may appear later than this call, so the name and click handler are
            // applied again whenever the provider reports a visibility change.
            MenuItemCompat.getActionProvider(it)?.setVisibilityListener(object : ActionProvider.VisibilityListener {
                override fun onActionProviderVisibilityChanged(isVisible: Boolean) {
                    refreshCountryMenuItem()
                }
            })
            refreshCountryMenuItem()
        }

        findViewById<TextView>(R.id.text)!!.apply {
            // Flag 0 is HtmlCompat's legacy parsing mode.
            text = HtmlCompat.fromHtml(legalTextFormatter.format(resolveLocale()), 0)
        }
    }

    private fun findCountryMenuItem(): MenuItem? {
        return findViewById<Toolbar>(R.id.toolbar)!!
            .menu
            ?.findItem(R.id.country_region_menu_item)
    }

    private fun resolveLocale(): LocaleEnum {
        // A stored locale wins; only when the repository returns null is one picked from the
        // provider's supported list and default.
        return localeRepository.getLocale() ?: legalProvider.findLocale(legalProvider.getSupportedLocales(), legalProvider.getDefaultLocale())
    }

    /**
     * Sync's the menu item's with the app's state
     */
    private fun refreshCountryMenuItem() {
        // When the item has no action view, nothing is set here and clicks reach the toolbar's
        // menu listener instead.
        findCountryMenuItem()?.actionView?.apply {

            findViewById<TextView>(R.id.country_name)?.apply {
                text = resolveLocale().countryNativeName
            }

            // A custom action view takes its own clicks, so the settings link is attached to it
            // directly.
            setOnClickListener { openCountrySettings() }
        }
    }

    private fun openCountrySettings() {
        startActivity(CountrySettingActivity.createIntent(this, CountryListPage.EULA))
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, ExperimentalEulaActivity::class.java)
    }
}
