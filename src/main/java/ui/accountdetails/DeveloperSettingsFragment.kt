/*
 * Shows a developer settings list whose rows come from one combined state, and whose taps come
 * back as adapter actions that write to the same stores. On resume, fourteen preference and store
 * streams are merged into a DeveloperSettingsState. That state goes to the adapter together with
 * resource flags and the developer-mode check, so each stored change returns to the list through
 * its own stream. On pause the subscription and the action callback are both dropped, so they
 * exist only between onResume and onPause. Side work (remote config lookup for saved tab testers,
 * database clean-ups, map package deletion and measurement runs) runs in coroutines and reports
 * through toasts, dialogs or an adapter refresh.
 */
package ui.accountdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import app.ui.support.fragmentViewBinding
import com.garmin.account.AccountManager
import com.garmin.account.database.AccessTokenDao
import com.garmin.android.apps.explore.R
import app.binding.ListToolbarBinding
import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.explore.deviceinteraction.messages.MessagingManagerImpl
import com.garmin.explore.sync.WebSyncSerializationFormat
import com.garmin.explore.sync.library.SyncLockService
import com.garmin.explore.sync.library.SyncLockType
import app.map.ImportMapsConfiguration
import app.map.MapImporter
import app.map.crash
import com.garmin.sync.TransactionKey
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.jakewharton.rxrelay2.BehaviorRelay
import com.synenex.map_snapshots_database.MapSnapshotCollectionDao
import app.settings.DeveloperSettingsState
import app.settings.MapSettingsAdapter2 as MapSettingsAdapter
import sync.TrackingStore
import devices.gdi.GdiForegrounderService
import app.dialog.ConfirmationDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.library.entity.DeleteDao
import app.library.entity.LIBRARY_COLLECTION_UUID
import app.library.entity.DeviceDao
import app.library.entity.LibraryDao
import app.library.entity.TransactionValueStore
import logging.Logger2 as Logger
import map.download.ExploreMapDownloadManager
import map.lordevia.ImportMapsWorker
import app.mapdownload2.AutoMapDownloadSettings
import app.map2.MapConfigProvider
import app.map2.MapDirectoryPreferences
import app.settings2.AppPreferences
import app.settings3.ChinaEnvironmentChecker
import app.settings.DeveloperSettingsStore
import app.settings3.UserPromptPreferences
import sync.InreachWebSyncWorker
import sync.LibraryWebSyncWorker
import ui.compose.util.CollectionRulesHelper
import ui.map.MapSettingsRepository
import ui.map.MapSnapshotGeneratorAndroidVitalsTester
import ui.map.MapSnapshotGeneratorTester
import ui.map.MapViewConfiguration
import app.settings3.SyncPreferences

/**
 * Serves as its own ConfirmationListener for the delete imported maps dialog and reports the main
 * map as its map view configuration.
 */
class DeveloperSettingsFragment : BaseFragment(R.layout.fragment_developer_settings), ConfirmationDialog.ConfirmationListener, MapConfigProvider {

    @Inject
    lateinit var accessTokenRetriever: AccountManager.ExploreAccessTokenRetriever

    @Inject
    lateinit var accessTokenDao: AccessTokenDao

    @Inject
    lateinit var trackingStore: TrackingStore

    @Inject
    internal lateinit var syncPreferences: SyncPreferences

    @Inject
    internal lateinit var whatsNewRepository: UserPromptPreferences

    @Inject
    lateinit var importMapsConfigurationProvider: MapImporter

    @Inject
    lateinit var libraryWebSyncBuilder: LibraryWebSyncWorker.LibrarySyncScheduler

    @Inject
    lateinit var inreachWebSyncBuilder: InreachWebSyncWorker.InreachWebSyncScheduler

    @Inject
    lateinit var syncLockService: SyncLockService

    /**
     * The adapter outlives each resume cycle: onViewCreated attaches it to the list, onResume sets
     * its onAction callback and onPause clears it again.
     */
    @Inject
    lateinit var adapter: MapSettingsAdapter

    @Inject
    lateinit var featureStore: DeleteDao

    @Inject
    lateinit var libraryDao: LibraryDao

    @Inject
    lateinit var deviceDao: DeviceDao

    @Inject
    lateinit var transactionValueStore: TransactionValueStore

    @Inject
    lateinit var mapSnapshotTester: MapSnapshotGeneratorTester

    @Inject
    lateinit var mapSnapshotVitalsTester: MapSnapshotGeneratorAndroidVitalsTester

    @Inject
    lateinit var mapSnapshotCollectionDao: MapSnapshotCollectionDao

    @Inject
    lateinit var collectionRulesHelper: CollectionRulesHelper

    @Inject
    internal lateinit var userSettings: AppPreferences

    @Inject
    lateinit var developerOptions: DeveloperSettingsStore

    @Inject
    internal lateinit var mapSettingsRepository: MapSettingsRepository

    @Inject
    lateinit var downloadManager: ExploreMapDownloadManager

    @Inject
    internal lateinit var mapDownloadSettings: AutoMapDownloadSettings

    @Inject
    internal lateinit var importMapsHandler: ImportMapsWorker.ImportMapsScheduler

    @Inject
    internal lateinit var importedMapsStore: MapDirectoryPreferences

    @Inject
    internal lateinit var messagingManager: MessagingManagerImpl

    @Inject
    lateinit var messagesDao: MessagesDao

    private val views by fragmentViewBinding(ListToolbarBinding::bind)

    /**
     * Handles only the folder picker started by openDocumentTree; any other request code, or a
     * cancelled pick, is ignored.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (requestCode == REQUEST_CODE_IMPORT_MAPS &&
            resultCode == Activity.RESULT_OK
        ) {
            // A null result intent or a null URI ends here without storing or importing anything.
            data?.data?.also { uri ->
                val contentResolver =
                    requireContext().applicationContext.contentResolver
                val takeFlags =
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                // Taking the persistable grant keeps access to the picked folder after the app
                // restarts, not just for this result.
                contentResolver.takePersistableUriPermission(uri, takeFlags)

                // The folder is stored before the import is queued, and the import job receives
                // the same URI in string form.
                importedMapsStore.setExternalMapDirectory(uri)
                importMapsHandler.enqueueImport(uri.toString())
            }
        }
    }

    /**
     * Holds the settings subscription; onPause calls clear rather than dispose, so the same
     * container accepts a new subscription on the next onResume.
     */
    private val disposables = CompositeDisposable()

    /**
     * Starts at false so combineLatest can emit before the remote config lookup has finished;
     * updateSavedTabTesterStateBasedOnRemoteConfigValue later pushes the real value.
     */
    private val savedTabSubject = BehaviorRelay.createDefault(false)

    @Suppress("RxSubscribeOnError")
    override fun onPause() {
        super.onPause()
        // Dropping the subscription and the callback here means no settings are submitted and no
        // taps are handled while the fragment is paused.
        disposables.clear()
        adapter.onAction = null
    }

    @Suppress("RxSubscribeOnError")
    override fun onResume() {
        super.onResume()

        // combineLatest emits only after every one of the fourteen sources has emitted once, then
        // again on each change. The lambda reads results by list position, so reordering the list
        // means updating every index; a type that does not match its cast throws
        // ClassCastException inside the stream.
        disposables.add(
            Observable.combineLatest(
                listOf(
                    importMapsConfigurationProvider.configurationStream,
                    syncPreferences.getSyncHistoricalActivitiesStream(),
                    userSettings.getDisplaySavedTabObservable(),
                    userSettings.getAllowInAppPairingForHandheldsObservable(),
                    mapSettingsRepository.observeRefreshTimeoutMillis,
                    mapSettingsRepository.getIncludeHuntMapDataObservable(),
                    mapDownloadSettings.maxSizeStream,
                    mapDownloadSettings.notEnoughSpaceStream,
                    syncPreferences.getReduceSyncChatterStream(),
                    trackingStore.observeWebSyncSerializationFormat(),
                    userSettings.getOverrideDeletesExpirationTimeObservable(),
                    savedTabSubject,
                    trackingStore.observeLiveTrackReleaseOverride(),
                    trackingStore.observeMapShareReleaseOverride(),
                )
            ) { states ->
                DeveloperSettingsState(
                    externalMapsConfiguration = states[0] as ImportMapsConfiguration,
                    syncHistoricalActivities = states[1] as Boolean,
                    shouldDisplaySavedTab = states[2] as Boolean,
                    allowInAppPairingForHandhelds = states[3] as Boolean,
                    isMapRefreshPeriodOneDay = states[4] as Boolean,
                    shouldIncludeHuntMapData = states[5] as Boolean,
                    autoMapDownloadMaxSize = states[6] as Long,
                    notEnoughSpaceThresholdSize = states[7] as Long,
                    isReduceChatterChecked = states[8] as Boolean,
                    webSyncSerializationFormat = states[9] as WebSyncSerializationFormat,
                    overrideDeletesExpirationTime = states[10] as Boolean,
                    isSavedTabTester = states[11] as Boolean,
                    overrideWasLiveTrackReleased = states[12] as Boolean,
                    overrideWasLiveTrackReleasedValue = states[13] as Boolean,
                )
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    with(adapter) {
                        // Values wrapped in takeIf arrive as null whenever their gate is false.
                        // Most gates are resource flags, or the developer mode
                        // (syncPreferences.isConnectUser()) read at emission time.
                        submitSettings(
                            allowInAppPairingForHandhelds =
                            if (resources.getBoolean(R.bool.enable_debug_options))
                                state.allowInAppPairingForHandhelds
                            else
                                null,
                            showCrashMe = resources.getBoolean(R.bool.enable_crash_me),
                            showFeedbackDevOptions = resources.getBoolean(R.bool.enable_feedback_dev_options),
                            showWhatsNew = resources.getBoolean(R.bool.enable_show_whats_new)
                                || syncPreferences.isConnectUser(),
                            importMapsConfiguration =
                                state.externalMapsConfiguration.takeIf { syncPreferences.isConnectUser() },
                            showMapShareServerInfo = resources.getBoolean(R.bool.enable_show_mapshare_server_info)
                                || syncPreferences.isConnectUser(),
                            reduceChatter = resources.getBoolean(R.bool.enable_reduce_sync_chatter_dev_option),
                            isReduceChatterChecked = state.isReduceChatterChecked,
                            isAutoMapDownloadMaxSizeVisible = resources.getBoolean(R.bool.enable_auto_map_download_max_size),
                            // Sizes are shown in megabytes
                            autoMapDownloadMaxSize = (state.autoMapDownloadMaxSize / 1048576L).toInt(),
                            shouldDisplayIncludeHuntMapDataToggle = resources.getBoolean(R.bool.enable_include_hunt_map_data_toggle),
                            shouldIncludeHuntMapData = state.shouldIncludeHuntMapData,
                            isMapRefreshPeriodOneDay = state.isMapRefreshPeriodOneDay,
                            shouldIncludeMapLocationRefreshPeriod = resources.getBoolean(R.bool.enable_map_location_refresh_period),
                            overrideDeletesExpirationTime = state.overrideDeletesExpirationTime,
                            isNotEnoughSpaceThresholdVisible = resources.getBoolean(R.bool.enable_not_enough_space_size),
                            notEnoughSpaceThresholdSize = (state.notEnoughSpaceThresholdSize / 1048576L).toInt(),
                            syncHistoricalActivities = state.syncHistoricalActivities.takeIf { syncPreferences.isConnectUser() },
                            overrideWasLiveTrackReleased = state.overrideWasLiveTrackReleased,
                            overrideWasLiveTrackReleasedValue = state.overrideWasLiveTrackReleasedValue,
                            webSyncSerializationFormat =
                                state.webSyncSerializationFormat.takeIf {
                                    resources.getBoolean(R.bool.enable_web_sync_format_switch_in_developer_settings)
                                },
                            mapEnvironment = syncPreferences.mapEnvironment.takeIf { syncPreferences.isConnectUser() },
                            showHuntTestLines = resources.getBoolean(R.bool.enable_test_hunt_data_in_developer_settings),
                            shouldIncludeDisplaySavedTab = state.isSavedTabTester || isSavedTabToggleEnabled(),
                            shouldDisplaySavedTab = state.shouldDisplaySavedTab,
                            shouldIncludeLiveTrackOptions = resources.getBoolean(R.bool.enable_live_track_options)
                                || syncPreferences.isConnectUser(),
                            showHistoricalSyncSettings = syncPreferences.isConnectUser(),
                            isDevelopBuild = resources.getBoolean(R.bool.enable_debug_options),
                        )
                    }
                }
        )

        // Size actions arrive in megabytes and are stored in bytes: 50 becomes 50 × 1024 × 1024 =
        // 52,428,800. The settings stream divides this by 1048576 and shows 50 again. Most other
        // branches only write a store and leave the list to refresh from its stream.
        adapter.onAction = { action ->
            when (action) {
                is MapSettingsAdapter.Action.AutoMapDownloadMaxSizeChanged ->
                    mapDownloadSettings.maxSize = action.size * 1024L * 1024L

                // Calls the imported crash function to trigger a crash outside the Java layer.
                MapSettingsAdapter.Action.CrashMeCppAction -> crash()

                // Thrown on the main thread and not caught, so the app process ends.
                MapSettingsAdapter.Action.CrashMeJavaAction -> throw RuntimeException("Crash Me Java")

                MapSettingsAdapter.Action.DeleteImportedMapsAction -> showDeleteImportedMapsDialog()

                MapSettingsAdapter.Action.FeedbackAction ->
                    findNavController().navigate(R.id.action_developerSettingsFragment_to_feedbackDevOptionsFragment)

                MapSettingsAdapter.Action.WhatsNewAction -> {
                    // Only reports the stored flag; nothing is changed.
                    val shouldShowWhatsNew = whatsNewRepository.shouldShowWhatsNewCard
                    Toast.makeText(requireContext(), "Should show what's new: $shouldShowWhatsNew", Toast.LENGTH_SHORT).show()
                }

                MapSettingsAdapter.Action.MapShareServerInfoAction -> showDebugInfoDialog()

                // Flips the stored value by reading it and writing its negation; the new value
                // reaches the list through observeLiveTrackReleaseOverride.
                MapSettingsAdapter.Action.OverrideWasLiveTrackReleasedAction ->
                    trackingStore.isLiveTrackReleaseOverridden = !trackingStore.isLiveTrackReleaseOverridden

                // Flips the map share override, which feeds the last combined source,
                // observeMapShareReleaseOverride.
                MapSettingsAdapter.Action.WasLiveTrackReleasedValueAction ->
                    trackingStore.isMapShareReleaseOverridden = !trackingStore.isMapShareReleaseOverridden

                MapSettingsAdapter.Action.ImportMapsAction -> openDocumentTree()

                MapSettingsAdapter.Action.ShowSnapshotGeneratorAction -> startMapSnapshotGeneratorTest()

                is MapSettingsAdapter.Action.MapLocationRefreshPeriodClick ->
                    mapSettingsRepository.setRefreshTimeout(action.isTwentyFourHours)

                is MapSettingsAdapter.Action.IncludeHuntMapData ->
                    mapSettingsRepository.setIncludeHuntMapData(action.isSelected)

                is MapSettingsAdapter.Action.NotEnoughSpaceThresholdSizeChanged ->
                    mapDownloadSettings.notEnoughSpaceSize = action.size * 1024L * 1024L

                // Toggles by negating the current stored value, like the two branches after it.
                MapSettingsAdapter.Action.OverrideDefaultMapsDirectoryAction ->
                    importedMapsStore.setOverrideDefaultMaps(!importedMapsStore.isOverrideDefaultMaps)

                MapSettingsAdapter.Action.AllowInAppPairingForHandheldsAction ->
                    userSettings.setAllowInAppPairingForHandhelds(!userSettings.isAllowInAppPairingForHandhelds())

                MapSettingsAdapter.Action.SyncHistoricalActivitiesAction ->
                    syncPreferences.updateSyncHistoricalActivities(!syncPreferences.isSyncHistoricalActivities)

                // Each toggle stores the new value. It reaches the adapter through the observed
                // stream.
                is MapSettingsAdapter.Action.SavedTab ->
                    userSettings.setDisplaySavedTab(action.isEnabled)

                is MapSettingsAdapter.Action.ReduceSyncChatter ->
                    syncPreferences.updateReduceSyncChatter(action.isSelected)

                // The service decides what to do from the intent's action string; the toast is
                // shown before the service is started.
                MapSettingsAdapter.Action.GenerateHuntDataAction -> {
                    Toast.makeText(requireContext(), "A test hunt started from Example Lab Location.", Toast.LENGTH_SHORT).show()
                    val context = requireContext()
                    val intent = Intent(context, GdiForegrounderService::class.java)
                    intent.action = "START_HUNT_FOR_TESTING"
                    context.startService(intent)
                }

                // Same service call as the hunt generator, with a different action string.
                MapSettingsAdapter.Action.ClearHuntLinesAction -> {
                    Toast.makeText(requireContext(), "Test hunt lines cleared", Toast.LENGTH_SHORT).show()
                    val context = requireContext()
                    val intent = Intent(context, GdiForegrounderService::class.java)
                    intent.action = "CLEAR_HUNT_TEST_DATA"
                    context.startService(intent)
                }

                is MapSettingsAdapter.Action.WebSyncSerializationFormatClicked -> {
                    // The toast appears only while a web sync holds the sync lock.
                    if (syncLockService.currentLockState.lockType == SyncLockType.WEB) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.web_sync_cancelled_message),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Both web sync schedulers are cancelled whatever the lock state, before the
                    // new format is stored.
                    cancelWebSyncWorkers()
                    // The stored format returns to the list through
                    // observeWebSyncSerializationFormat.
                    trackingStore.webSyncSerializationFormat = action.webSyncSerializationFormat
                }

                is MapSettingsAdapter.Action.MapDownloadEndpointOverride -> {
                    // The new environment is saved first. Then every installed map package is
                    // deleted, whatever its install status, using IDs read from the download
                    // manager on the IO dispatcher.
                    syncPreferences.mapEnvironment = action.environment
                    // Runs in the view's lifecycle scope, so destroying the view cancels a
                    // deletion still in progress.
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        downloadManager.deleteMapPackagesRegardlessOfInstalledStatus(
                            downloadManager.getInstalledPackagesSuspendable().map { it.packageId })
                    }
                }

                MapSettingsAdapter.Action.DeleteAllCollectionsAction -> deleteAllNonLibraryCollection()

                is MapSettingsAdapter.Action.OverrideDeletesExpirationTime ->
                    userSettings.setOverrideDeletesExpirationTime(action.overrideValue)

                MapSettingsAdapter.Action.ResetHistoricalSyncAction -> clearHistoricalSyncTimestamps()

                MapSettingsAdapter.Action.SetHistoricalSyncSuccessAction -> setHistoricalSyncSuccessfulForAllDevices()

                MapSettingsAdapter.Action.SnapshotVitalsAction ->
                    startMapSnapshotGeneratorAndroidVitalsTest()

                MapSettingsAdapter.Action.SetUnresolvedThreadAction -> {
                    // lifecycleScope launches on the main dispatcher by default, so this suspend
                    // call starts on the main thread.
                    viewLifecycleOwner.lifecycleScope.launch {
                        onResumeUpdateThreadAddresses()
                    }
                }

                MapSettingsAdapter.Action.ResolveThreadNotificationAction -> {
                    viewLifecycleOwner.lifecycleScope.launch {
                        onResumeSendNotification()
                    }
                }

                MapSettingsAdapter.Action.DeleteMapSnapshotAction -> {
                    // Map snapshot data is deleted only after the positive button; cancel just
                    // dismisses the dialog.
                    AlertDialog.Builder(requireContext())
                        .setTitle(getString(R.string.delete_map_snapshot_data_dialog_title))
                        .setPositiveButton(getString(R.string.lbl_delete)) { _, _ ->
                            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                                // Runs on the IO dispatcher inside the view's lifecycle scope.
                                onResumeDeleteMapSnapshots()
                            }
                        }
                        .setNegativeButton(getString(R.string.button_title_cancel)) { dialog, _ -> dialog.dismiss() }
                        .create()
                        .show()
                }

                // The toast is shown right after the launch, without waiting for the collection to
                // be created.
                MapSettingsAdapter.Action.GenerateCollectionAction -> {
                    viewLifecycleOwner.lifecycleScope.launch {
                        runCreateCollectionWithRules()
                    }
                    Toast.makeText(
                        requireContext(),
                        "Collection with Rules was generated. Use flipper to visualize them.",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // As with collection generation, the toast does not wait for the rules run to
                // finish.
                MapSettingsAdapter.Action.ApplyRulesAction -> {
                    viewLifecycleOwner.lifecycleScope.launch {
                        runApplyCollectionRulesTest()
                    }
                    Toast.makeText(
                        requireContext(),
                        "A new collection was generated according to existing rules.",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                else -> Unit
            }
        }
    }

    /**
     * Sets up the list, wires the toolbar back arrow, and may start the saved tab tester lookup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        views.list.apply {
            adapter = this@DeveloperSettingsFragment.adapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }

        views.toolbar.setNavigationOnClickListener { _ ->
            findNavController().navigateUp()
        }

        // The lookup runs only outside the environment named by the checker, and only when the
        // toggle is not already enabled by developer mode plus the resource flag.
        if (!ChinaEnvironmentChecker.isChinaEnvironment() && !isSavedTabToggleEnabled()) {
            fetchRemoteConfig()
        }
    }

    /**
     * Reached when the confirmation dialog from showDeleteImportedMapsDialog, which targets this
     * fragment, reports its positive button; it queues deletion of all imported maps.
     */
    override fun onPositiveAction() {
        importMapsHandler.enqueueDeleteAll()
    }

    /**
     * Cancelling the delete dialog needs no work.
     */
    override fun onNegativeAction() {}

    /**
     * This screen reports the main map configuration to whoever queries MapConfigProvider.
     */
    override val mapViewConfiguration: MapViewConfiguration get() = MapViewConfiguration.MainMap

    /**
     * Starts a remote config refresh. Every path ends in
     * updateSavedTabTesterStateBasedOnRemoteConfigValue, so savedTabSubject always receives a
     * value.
     */
    private fun fetchRemoteConfig() {
        try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()

            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
            // A minimum fetch interval of 0 seconds skips the cached result and asks the server
            // each time.
            remoteConfig.fetch(0).addOnCompleteListener { it ->
                onRemoteConfigFetched(it)
            }
        } catch (e: Exception) {
            // A synchronous failure here still checks the tester list against whatever values are
            // currently active.
            Logger.error("Error while trying to fetch remote config data, $e")
            updateSavedTabTesterStateBasedOnRemoteConfigValue()
        }
    }

    /**
     * The dialog reports back through onPositiveAction and onNegativeAction because this fragment
     * is set as its target.
     */
    private fun showDeleteImportedMapsDialog() {
        val deleteDisclaimerDialog = ConfirmationDialog.newInstance(
            title = getString(R.string.delete_imported_maps),
            content = getString(R.string.delete_imported_maps_message),
            positiveActionText = getString(R.string.button_title_delete),
            negativeActionText = getString(R.string.button_title_cancel),
        )
        // Request code 2 identifies the delete imported maps request to the target fragment.
        deleteDisclaimerDialog.setTargetFragment(this, REQUEST_CODE_DELETE_IMPORTED_MAPS)

        deleteDisclaimerDialog.show(parentFragmentManager, "GenericTwoButtonsDialogFragment")
    }

    private fun openDocumentTree() {
        // Opens the system folder picker; the result returns to onActivityResult with
        // REQUEST_CODE_IMPORT_MAPS.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION

        startActivityForResult(intent, REQUEST_CODE_IMPORT_MAPS)
    }

    private fun showDebugInfoDialog() {
        // trimMargin strips each line up to and including its leading '|'; the first line has no
        // margin and is kept as written.
        val debugInfo = """Was LiveTrack Released: ${developerOptions.isOverrideWasLiveTrackReleased()}
                |MapShare Visible: ${developerOptions.isMapShareVisible()}
                |MapShare Consented: ${developerOptions.isMapShareConsented()}
                |Is LiveTrack Visible: ${developerOptions.isLiveTrackVisible()}
                |Is LiveTrack Consented: ${developerOptions.isLiveTrackConsented()}
                |MapShare Url: ${developerOptions.getMapShareUrl()}
                |LiveTrack Url: ${developerOptions.getLiveTrackShareUrl()}
                """.trimMargin()

        AlertDialog.Builder(requireContext())
            .setMessage(debugInfo)
            .setPositiveButton(R.string.button_title_ok) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    /**
     * Library and inreach web sync are separate workers, so each scheduler is stopped.
     */
    private fun cancelWebSyncWorkers() {
        libraryWebSyncBuilder.stop()
        inreachWebSyncBuilder.cancel()
    }

    /**
     * Reads process stats on the IO dispatcher; nothing is shown afterwards.
     */
    private fun startMapSnapshotGeneratorAndroidVitalsTest() {
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) { mapSnapshotVitalsTester.readProcessStats() }
        }
    }

    /**
     * The toast waits until measure has returned and then runs on the main thread.
     */
    private fun startMapSnapshotGeneratorTest() {
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) { mapSnapshotTester.measure() }
            withContext(Dispatchers.Main) { showMapSnapshotGeneratorTestToast() }
        }
    }

    /**
     * A successful fetch is activated before the tester list is read; a failed fetch reads the
     * values already active, which are the defaults or an earlier fetch.
     */
    private fun onRemoteConfigFetched(task: Task<Void>) {
        if (task.isSuccessful) {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            remoteConfig.activate().addOnCompleteListener { task ->
                onRemoteConfigActivated(task)
            }

        } else {
            updateSavedTabTesterStateBasedOnRemoteConfigValue()
        }
    }

    /**
     * The activation result is ignored; the tester check runs either way.
     */
    private fun onRemoteConfigActivated(task: Task<Boolean>) {
        updateSavedTabTesterStateBasedOnRemoteConfigValue()
    }

    // Marks the user as a saved tab tester when their account is listed in the remote config.
    private fun updateSavedTabTesterStateBasedOnRemoteConfigValue() {
        // Uses the fragment's lifecycle scope, not the view's, so the lookup survives view
        // recreation. Its only output is the value accepted into savedTabSubject, which
        // combineLatest picks up.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val remoteConfig =
                    FirebaseRemoteConfig.getInstance().getString("saved_tab_beta_testers")
                // Parses the remote config string as JSON into RemoteConfigTesterData, whose
                // emails list is matched below.
                val testerData = gson.fromJson(remoteConfig, RemoteConfigTesterData::class.java)

                // Looks up the stored customer record for the current account's customer ID.
                val accessTokenModel = accessTokenDao.getCustomerInfo(
                    accessTokenRetriever.getAccessTokenUiModelSuspending()?.customerId ?: UUID.fromString("")
                )
                // A missing record or username becomes an empty string. Lowercasing uses the
                // default locale, so "AbC" becomes "abc".
                val userName = (accessTokenModel?.username ?: "").lowercase(Locale.getDefault())
                // The match is exact, so only lowercase entries in the config can match a
                // mixed-case username.
                val isSavedTabTester: Boolean = testerData.emails.contains(userName)
                savedTabSubject.accept(isSavedTabTester)
            } catch (e: Exception) {
                // Any failure in parsing or lookup marks the user as not a tester.
                Logger.error("Error while trying to process data from remote config, $e")
                savedTabSubject.accept(false)
            }
        }
    }

    /**
     * Initialized when the fragment is constructed, so it exists before any coroutine above reads
     * it.
     */
    private val gson = Gson()

    /**
     * Clears every device record on the IO dispatcher, then refreshes the list on the main thread.
     */
    private fun clearHistoricalSyncTimestamps() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // runBlocking holds this IO thread until the clear has finished, so the refresh below
            // always follows it.
            runBlocking {
                deviceDao.clearAllDevices()
            }

            withContext(Dispatchers.Main) {
                // A full refresh, because there is no single changed row to point at.
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Deletes every collection except the library collection, then reports on the main thread.
     */
    private fun deleteAllNonLibraryCollection() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // A null result becomes an empty list and null entries are dropped, so an empty
            // library deletes nothing.
            val collectionEntities = libraryDao.fetchAllCollectionRecords().orEmpty().filterNotNull()
            // The collection with LIBRARY_COLLECTION_UUID is always kept.
            val collectionsToDelete = collectionEntities.filterNot {
                it.uuid == LIBRARY_COLLECTION_UUID
            }

            // The current transaction id is passed with the removal of the collections.
            val currentTransactionId = transactionValueStore.getValue(TransactionKey.CURRENT)
            runBlocking {
                deleteAllNonLibraryCollectionsDelete(collectionsToDelete, currentTransactionId)
            }

            withContext(Dispatchers.Main) {
                // The user is told on the main thread, after the database removal has finished.
                deleteAllNonLibraryCollectionsToast(collectionsToDelete)
            }
        }
    }

    /**
     * Runs refreshDevices on the IO dispatcher and waits for it, then refreshes the list on the
     * main thread.
     */
    private fun setHistoricalSyncSuccessfulForAllDevices() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            runBlocking {
                deviceDao.refreshDevices()
            }

            withContext(Dispatchers.Main) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Both conditions are required: developer mode on its own, or the resource flag on its own,
     * leaves the toggle off.
     */
    private fun isSavedTabToggleEnabled() =
        syncPreferences.isConnectUser() && resources.getBoolean(R.bool.show_saved_tab_toggle)

    companion object {
        // Request code 1 is matched in onActivityResult; code 2 is passed to the confirmation
        // dialog as its target request code.
        private const val REQUEST_CODE_IMPORT_MAPS = 1
        private const val REQUEST_CODE_DELETE_IMPORTED_MAPS = 2
    }
}
