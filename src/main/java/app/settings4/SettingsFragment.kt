/*
 * Builds a preference screen whose XML depends on the page type in its arguments, then wires unit
 * summaries, the stored distance system and the wind speed dependency. Dependencies are injected
 * in onAttach, before onCreatePreferences reads them. While the fragment is resumed, three Rx
 * streams refresh the wind speed dependents, coordinate visibility and the country override
 * summary; onPause drops these subscriptions and onResume creates them again.
 */
package app.settings4

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import app.account.CountryNameResolver
import base.Injector
import geolocation.GeolocationManager
import app.geolocation2.CountrySourceFactory
import logging.Logger2
import optional.ConsentMapper
import optional.MaybeValue
import com.f2prateek.rx.preferences2.RxSharedPreferences
import app.settings2.AppPreferences
import app.settings3.SyncPreferences
import app.units.UnitPreferences
import com.garmin.account.Country
import com.garmin.android.apps.explore.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import ui.account.CountryListPage
import ui.account.CountrySettingActivity
import ui.settings.SettingPageType
import ui.settings.units.DistanceSystem

class SettingsFragment : PreferenceFragmentCompat() {
    /**
     * Cleared rather than disposed in onPause, so the same container can take new subscriptions on
     * each onResume.
     */
    private val disposables = CompositeDisposable()

    /**
     * The injected fields are filled by Injector.inject in onAttach; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var unitsSettingsRepository: UnitPreferences
    @Inject lateinit var settingsProvider: AppPreferences
    @Inject lateinit var locationRepository: GeolocationManager
    @Inject lateinit var devSettings: SyncPreferences
    @Inject lateinit var countrySettingsStore: CountrySourceFactory
    @Inject lateinit var unitsSummaryProvider: UnitsSummaryProvider
    @Inject lateinit var preferenceStore: RxSharedPreferences

    companion object {
        fun newInstance(type: SettingPageType): SettingsFragment {
            val fragment = SettingsFragment()
            val arguments = Bundle()
            // The key must match the one read in onCreatePreferences, or the page falls back to
            // General.
            arguments.putSerializable("KEY_SETTING_PAGE_TYPE", type)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Missing arguments, or a value that is not a SettingPageType, select General.
        when (arguments?.getSerializable("KEY_SETTING_PAGE_TYPE") as? SettingPageType ?:
                SettingPageType.General) {
            SettingPageType.General -> {
                setPreferencesFromResource(R.xml.settings_units, rootKey)
                if (devSettings.isConnectUser()) {
                    // Appends to the hierarchy loaded above instead of replacing it.
                    addPreferencesFromResource(R.xml.settings_dev)
                }
                findPreference<Preference>(getString(
                    R.string.settings_override_where_am_i))?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    val context = requireContext()
                    startActivity(CountrySettingActivity.createIntent(context,
                        CountryListPage.WHERE_AM_I_OVERRIDE))
                    // Returning true marks the click as handled.
                    true
                }
            }
            SettingPageType.Weather -> {
                setPreferencesFromResource(R.xml.settings_weather, rootKey)
            }
            else -> {
            }
        }
        // Runs for every page type; keys absent from the loaded XML return null and the safe calls
        // skip them, so other page types that load no XML end up with an empty screen.
        findPreference<Preference>(getString(
            R.string.settings_weather_temperature_units_key))?.summaryProvider = unitsSummaryProvider

        findPreference<Preference>(getString(
            R.string.settings_unit_system_measures_key))?.summaryProvider = unitsSummaryProvider

        // Select the stored distance system, falling back to the current one.
        findPreference<ListPreference>(getString(
            R.string.settings_unit_system_measures_key))?.let { pref ->
            val distanceSystem = unitsSettingsRepository.distanceSystem
            // Reads the stored value under the measures key, defaulting to the repository's
            // current distance system. Its ordinal becomes the list index, so a stored "1" selects
            // the second entry and the list entries must follow DistanceSystem's declaration
            // order.
            pref.setValueIndex(preferenceStore
                .getObject(
                    resources.getString(R.string.settings_unit_system_measures_key),
                    distanceSystem,
                    EnumConverter(distanceSystem,
                        DistanceSystem.values()))
                .get().ordinal)
        }

        findPreference<Preference>(getString(
            R.string.settings_weather_wind_speed_units_key))?.summaryProvider = unitsSummaryProvider
        // The wind speed preference is enabled or disabled according to whether the measures
        // preference disables its dependents.
        findPreference<Preference>(getString(
            R.string.settings_weather_wind_speed_units_key))?.dependency = getString(
                R.string.settings_unit_system_measures_key)
    }

    /**
     * Follows the last child of each nested group until it reaches a non-group preference; any
     * group met on the way must be non-empty, since an empty one asks for index -1.
     */
    private fun getLeafPreference(preference: Preference): Preference {
        var result = preference
        while (result is PreferenceGroup) {
            result = result.getPreference(result.preferenceCount - 1)
        }
        return result
    }

    /**
     * Does nothing when the resource id is null or no preference has that key.
     */
    fun scrollToPreference(@StringRes preferenceResourceId: Int?) {
        val preferenceKey = if (preferenceResourceId != null) getString(preferenceResourceId) else null
        val preference = if (preferenceKey != null) findPreference<Preference>(preferenceKey) else null
        if (preference != null) {
            // Scroll to the last (bottom-most) item in this preference group.
            val leafItem = getLeafPreference(preference)
            scrollToPreference(leafItem)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs after super.onAttach and before onCreatePreferences, which needs the injected
        // fields.
        Injector.inject(this)
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Distance system changes pass only while the wind speed preference has no stored value.
        disposables.add(unitsSettingsRepository.distanceSystemObservable
            .filter { isNotFixedDistanceSystem(it) }
            .subscribe { refreshMeasuresDependents(it) })

        // A true value hides both coordinate preferences, and a false value shows them again.
        disposables.add(locationRepository.inChinaState
            .subscribe { updateCoordinateVisibility(it) })

        // Errors from the country stream are logged instead of reaching RxJava's default handler.
        disposables.add(countrySettingsStore.createSavedPrefsProvider().observeOptionalCountry()
            .subscribe({ updateWhereAmISummary(it) }, { logError(it) }))
    }

    /**
     * The result depends only on whether windSpeedPreference is set.
     */
    private fun isNotFixedDistanceSystem(distanceSystem: DistanceSystem): Boolean {
        return !unitsSettingsRepository.windSpeedPreference.isSet()
    }

    private fun logError(e: Throwable) = Logger2.error(e)

    // Toggling the dependency state makes dependent preferences (wind speed) re-render.
    private fun refreshMeasuresDependents(distanceSystem: DistanceSystem) {
        // Sending true and then false makes dependents re-evaluate and leaves them enabled.
        findPreference<Preference>(getString(R.string.settings_unit_system_measures_key))?.notifyDependencyChange(true)
        findPreference<Preference>(getString(R.string.settings_unit_system_measures_key))?.notifyDependencyChange(false)
    }

    private fun updateCoordinateVisibility(flag: Boolean) {
        findPreference<Preference>(getString(R.string.settings_coordinate_format_key))?.isVisible = !flag
        findPreference<Preference>(getString(R.string.settings_units_coordinate_datum_key))?.isVisible = !flag
    }

    private fun updateWhereAmISummary(maybe: MaybeValue<Country>) {
        // When ConsentMapper.unwrap yields null, the summary is set to an empty string.
        findPreference<Preference>(getString(R.string.settings_override_where_am_i))?.summary =
            ConsentMapper.unwrap(maybe)?.let { country ->
                CountryNameResolver.displayCountryName(country.code)
            } ?: ""
    }
}
