/*
 * Hosts a CountrySettingFragment for one CountryListPage and turns the fragment's callbacks into a
 * finish and, for most paths, a result. createIntent stores the page as an ordinal that
 * requestedPage decodes on every read. A chosen country goes into the matching regionSettings
 * preference and a legal locale goes into localeStore. Cancelling and pressing back both go
 * through onNothingSelected.
 */
package ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garmin.account.Country
import com.garmin.android.gncs.R
import com.garmin.android.lib.legal.LegalDocumentEnum
import com.garmin.android.lib.legal.LegalGatewayActivity
import com.garmin.android.lib.legal.LegalLocaleEnum
import legal.LocaleStore
import geolocation.GeolocationManager
import app.country.CountrySettingFragment
import app.binding.ActivityCountrySettingsBinding
import app.settings3.ChinaEnvironmentChecker
import base.BaseActivity

class CountrySettingActivity : BaseActivity(), CountrySettingFragment.CountrySelectionListener {

    // Falls back to AUTHENTICATION_DOMAIN when the intent carries no valid page index.
    private val requestedPage: CountryListPage
        get() {
            val intExtra = intent.getIntExtra(KEY_PAGE, -1)

            // getOrNull yields null for the -1 default and for any index beyond the five
            // constants, such as 7.
            val page = CountryListPage.values().getOrNull(intExtra)

            return page ?: CountryListPage.AUTHENTICATION_DOMAIN
        }

    /**
     * Only onCountrySelected reads this. Reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var regionSettings: GeolocationManager.LocationPreferences
    lateinit var localeStore: LocaleStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityCountrySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a fresh start avoids a duplicate under the same tag.
        if (savedInstanceState == null) {
            val page = requestedPage

            val fragment = CountrySettingFragment.newInstance(page)
            supportFragmentManager.beginTransaction()
                    .add(R.id.content, fragment, "CountrySettings")
                    .commit()
        }
    }

    override fun onNothingSelected() {
        when (requestedPage) {
            // The activity finishes without setting a result and opens the privacy policy document
            // through the legal gateway.
            CountryListPage.PRIVACY_POLICY -> {
                finish()

                LegalGatewayActivity.start(this,
                        123,
                        LegalDocumentEnum.GARMIN_EXPLORE_PRIVACY_POLICY,
                        ChinaEnvironmentChecker.isChinaEnvironment(),
                        false, null, true, null)
            }
            else -> {
            setResult(RESULT_CANCELED)
            finish()
            }
        }
    }

    override fun onLegalLocaleSelected(page: CountryListPage, locale: LegalLocaleEnum) {
        localeStore.saveLocale(locale)

        // The locale is saved first for every page. Only PRIVACY_POLICY then opens the document,
        // and in that branch the activity is not finished.
        when (page) {
            CountryListPage.RESIDENCE, CountryListPage.AUTHENTICATION_DOMAIN, CountryListPage.WHERE_AM_I_OVERRIDE, CountryListPage.EULA -> {
                finish()
            }
            CountryListPage.PRIVACY_POLICY -> {
                LegalGatewayActivity.start(this,
                        123,
                        LegalDocumentEnum.GARMIN_EXPLORE_PRIVACY_POLICY,
                        ChinaEnvironmentChecker.isChinaEnvironment(),
                        false, null, true, null)
            }
        }
    }

    override fun onCountrySelected(page: CountryListPage, country: Country) {
        // The when yields a preference for the three country pages and null for the legal pages,
        // so the safe call writes the code only where a preference exists. RESULT_OK is set either
        // way.
        when (page) {
            CountryListPage.RESIDENCE -> regionSettings.residence
            CountryListPage.AUTHENTICATION_DOMAIN -> regionSettings.authDomain
            CountryListPage.WHERE_AM_I_OVERRIDE -> regionSettings.whereAmIOverride
            CountryListPage.PRIVACY_POLICY, CountryListPage.EULA -> null
        }?.set(country.code)

        setResult(RESULT_OK)
        finish()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Back behaves the same as an explicit cancel.
        onNothingSelected()
    }

    companion object {
        private const val KEY_PAGE = "PAGE"

        /**
         * The page is stored by ordinal, so adding or reordering constants changes which index
         * means which page.
         */
        fun createIntent(context: Context, page: CountryListPage): Intent =
                Intent(context, CountrySettingActivity::class.java)
                    .putExtra(KEY_PAGE, page.ordinal)
    }
}
