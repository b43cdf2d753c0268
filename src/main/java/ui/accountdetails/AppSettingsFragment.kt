/*
 * Shows the app settings list and routes its clicks. While resumed, it combines four reactive
 * sources into an AppSettingsState: the background setting, the theme, whether any GNSS-capable
 * device exists and whether any unit is paired. Each state is rendered into the adapter and also
 * sets the night mode. The subscription and the click listener are created in onResume and
 * released in onPause, so both exist only while the fragment is resumed. The theme dialog gets its
 * ListPreference from this fragment's findPreference, and a chosen theme is written back to
 * AppPreferences, which feeds the combined stream again. A confirmed dialog enqueues deletion of
 * all maps, and a successful result for request code 1 keeps access to the picked directory and
 * starts an import from it.
 */
package ui.accountdetails

import analytics4.EventTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.DialogPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.ConfirmationDialog
import app.map2.MapDirectoryPreferences
import app.settings.AppSettingsAdapter
import app.settings.AppSettingsFragmentDirections
import app.settings.AppSettingsState
import app.settings2.AppPreferences
import app.settings3.ActivityDialogHandler
import app.settings3.SyncPreferences
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import com.garmin.android.apps.explore.R
import app.binding.SettingsListBinding2
import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import device.model.DeviceManager
import devices.ExploreDeviceFeaturesDataSource
import androidx.appcompat.app.AppCompatDelegate
import javax.inject.Inject
import kotlinx.coroutines.launch
import map.lordevia.ImportMapsWorker
import androidx.preference.ListPreferenceDialogFragmentCompat
import io.reactivex.Observable
import ui.settings.app.AppTheme
import io.reactivex.disposables.CompositeDisposable
import base.BaseFragment

class AppSettingsFragment : BaseFragment(R.layout.account_section_app_info),
    DialogPreference.TargetFragment,
    ConfirmationDialog.ConfirmationListener {

    private val views by fragmentViewBinding(SettingsListBinding2::bind)

    @Inject
    lateinit var adapter: AppSettingsAdapter

    @Inject
    lateinit var navigator: ActivityDialogHandler

    @Inject
    lateinit var devicePairingState: DeviceManager

    @Inject
    lateinit var appSettings: AppPreferences

    @Inject
    lateinit var featureFlags: EventTracker

    @Inject
    lateinit var deviceFeaturesDataSource: ExploreDeviceFeaturesDataSource

    @Inject
    lateinit var developerSettings: SyncPreferences

    @Inject
    lateinit var mapUriHandler: MapDirectoryPreferences

    @Inject
    lateinit var mapImporter: ImportMapsWorker.ImportMapsScheduler

    /**
     * Emptied with clear() in onPause rather than disposed, so the same container can collect a
     * new subscription on each onResume.
     */
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.settingsList.apply {
            adapter = this@AppSettingsFragment.adapter
            layoutManager = LinearLayoutManager(this@AppSettingsFragment.context)
            addItemDecoration(DividerItemDecoration(this@AppSettingsFragment.context, DividerItemDecoration.VERTICAL))
        }
        views.toolbar.setNavigationOnClickListener { onNavigateUpClicked(it) }
        views.toolbar.title = resources.getString(R.string.section_title_app_settings)
    }

    override fun onResume() {
        super.onResume()
        // combineLatest emits only after all four sources have emitted once, and then again
        // whenever any one of them changes.
        disposables.add(
            Observable.combineLatest(
                appSettings.getAllowBackgroundObservable(),
                appSettings.getAppThemeObservable(),
                io.reactivex.Observable.fromPublisher(
                    deviceFeaturesDataSource.gnssCapableDevices.map { it.isNotEmpty() }
                        .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
                ),
                devicePairingState.pairedUnitIdsFlow.map { it.isNotEmpty() },
                ::createViewState,
            )
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::renderViewState),
        )

        // Set on every resume and reset to null in onPause, so clicks made while the fragment is
        // paused do nothing.
        adapter.onItemClickListener = {
            when (it) {
                is AppSettingsAdapter.SettingsClick.AppThemeClicked -> {
                    // The dialog looks up its preference through the target fragment's
                    // findPreference with this key, so the key must match the one checked there.
                    val fixedKey = resources.getString(R.string.settings_app_theme_preference_key)
                    val dialogFragment = ListPreferenceDialogFragmentCompat
                        .newInstance(fixedKey)
                        .apply { setTargetFragment(this@AppSettingsFragment, 0) }
                    dialogFragment.show(parentFragmentManager, "AppThemeListPreferenceDialogFragmentTag")
                }

                AppSettingsAdapter.SettingsClick.NotificationsClicked -> {
                    findNavController().navigate(
                        AppSettingsFragmentDirections.actionAppSettingsToAppNotificationsFragment(),
                    )
                }

                AppSettingsAdapter.SettingsClick.AppPermissionsClicked -> {
                    showAppPermissionPage()
                }

                AppSettingsAdapter.SettingsClick.DeveloperSettingsClicked -> {
                    findNavController().navigate(R.id.action_appSettings_to_developerSettingsFragment)
                }

                AppSettingsAdapter.SettingsClick.CheckForUpdatesClicked -> {
                    // The callback passed here is empty, so nothing runs in this fragment after
                    // showFirst.
                    navigator.showFirst(requireActivity()) {}
                }

                else -> {
                }
            }
        }
    }

    /**
     * Called by the theme dialog. Each call builds a new ListPreference whose value is the theme
     * stored at that moment. Any other key returns null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Preference> findPreference(key: CharSequence): T? {
        return when {
            key == resources.getString(R.string.settings_app_theme_preference_key) -> {
                createAppThemePreference() as? T
            }

            else -> {
                null
            }
        }
    }

    private fun createAppThemePreference(): Preference {
        val fixedPreference = ListPreference(requireContext())
        val fixedKey = getString(R.string.settings_app_theme_preference_key)
        // The theme is stored by ordinal, and onAppThemeChanged parses the selected entry value
        // back as an index into AppTheme.values(). The value strings in settings_app_theme_values
        // therefore have to follow the enum order.
        val fixedValue = appSettings.getAppThemePreference().get().ordinal.toString()
        val fixedTitle = R.string.label_app_theme
        val fixedDialogTitle = R.string.label_app_theme
        val fixedEntries = R.array.settings_app_theme_labels
        val fixedEntryValues = R.array.settings_app_theme_values

        return fixedPreference.apply {
            key = fixedKey
            value = fixedValue
            setTitle(fixedTitle)
            setDialogTitle(fixedDialogTitle)
            setEntries(fixedEntries)
            setEntryValues(fixedEntryValues)
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { pref, newValue ->
                onAppThemeChanged(pref, newValue)
            }
        }
    }

    private fun onAppThemeChanged(
        preference: Preference,
        newValue: Any,
    ): Boolean {
        // For example, "1" gives AppTheme.values()[1]. A non-numeric string, or an index past the
        // last constant, gives null, and then nothing is saved.
        val preferenceValue = (newValue as? String)?.toIntOrNull()
        val newTheme = preferenceValue?.let {
            AppTheme.values().getOrNull(it)
        }

        if (newTheme != null) {
            appSettings.getAppThemePreference().set(newTheme)
        }
        // The method returns true even when nothing was saved, so the ListPreference always
        // accepts the selection.
        return true // update the state
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
        adapter.onItemClickListener = null
    }

    override fun onPositiveAction() {
        // Runs when the confirmation dialog is accepted, and queues removal of every imported map
        // through the scheduler.
        mapImporter.enqueueDeleteAll()
    }

    override fun onNegativeAction() {
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
    ) {
        when (requestCode) {
            1 -> {
                // A cancelled pick or a missing intent leaves the settings untouched.
                if (resultCode != Activity.RESULT_OK || intent == null) return

                intent.data?.also { directoryUri ->
                    val context = requireContext().applicationContext

                    // Taking a persistable read and write grant keeps the picked directory usable
                    // after the process restarts, not just for this result.
                    val takeFlags = (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    context.contentResolver.takePersistableUriPermission(
                        directoryUri,
                        takeFlags
                    )

                    // The directory is saved first, and then an import is queued with the URI in
                    // string form.
                    mapUriHandler.setExternalMapDirectory(directoryUri)
                    mapImporter.enqueueImport(directoryUri.toString())
                }
            }
        }
    }

    private fun renderViewState(state: AppSettingsState) = state.run {
        // The developer entry appears for a connect user, or whenever the resource flag turns it
        // on.
        val enableDeveloperSettings = developerSettings.isConnectUser() ||
                resources.getBoolean(R.bool.enable_developer_settings_menu)
        val enableCheckForUpdates = resources.getBoolean(R.bool.enable_check_for_updates_button)

        adapter.updateItems(
            allowInBackground = allowInBackground,
            appTheme = appTheme,
            showNotifications = gncsDevices,
            showAppPermissions = isDevicePaired,
            showCheckForChinaUpdates = enableCheckForUpdates,
            showDeveloperSettings = enableDeveloperSettings,
        )

        // This runs on every emission, so a theme saved through the dialog is applied as soon as
        // the theme observable reports it.
        AppCompatDelegate.setDefaultNightMode(appTheme.getNightMode())
    }

    /**
     * The arguments are passed to AppSettingsState by position, so their order has to match the
     * order of the four combined sources.
     */
    private fun createViewState(
        allowInBackground: Boolean,
        appTheme: AppTheme,
        gncsDevices: Boolean,
        isDevicePaired: Boolean,
    ) = AppSettingsState(
        allowInBackground,
        appTheme,
        gncsDevices,
        isDevicePaired,
    )

    private fun onNavigateUpClicked(view: View) {
        findNavController().navigateUp()
    }

    private fun showAppPermissionPage() {
        // Tied to the view lifecycle, so the capability check and the navigation that follows it
        // are cancelled if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            val hasGncsDevice =
                deviceFeaturesDataSource.hasCapability(GfdiSupportedCapability.GNCS)
            findNavController().navigate(
                AppSettingsFragmentDirections.actionAppSettingsToAppPermissionsFragment(hasGncsDevice),
            )
        }
    }

    companion object
}
