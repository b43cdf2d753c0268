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
import com.garmin.mapengine.ImportMapsConfigurationProvider
import com.garmin.mapengine.NativeCrasher
import com.garmin.sync.TransactionKey
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.jakewharton.rxrelay3.BehaviorRelay
import com.synenex.map_snapshots_database.MapSnapshotCollectionDao
import dagger.hilt.android.AndroidEntryPoint
import app.settings.DeveloperSettingsState
import ui.map.mapsettings.MapSettingsAdapter
import sync.TrackingStore
import devices.gdi.GdiForegrounderService
import app.dialog.ConfirmationDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.library.entity.CollectionRepository
import app.library.entity.CollectionUuids
import app.library.entity.DeviceDao
import app.library.entity.LibraryDao
import app.library.entity.TransactionValueStore
import org.slf4j.Logger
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
 * Developer settings screen. It mirrors stored preferences into MapSettingsAdapter rows and turns
 * row actions back into preference writes, test triggers and data wipes.
 */
@AndroidEntryPoint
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
    lateinit var importMapsConfigurationProvider: ImportMapsConfigurationProvider

    @Inject
    lateinit var libraryWebSyncBuilder: LibraryWebSyncWorker.LibrarySyncScheduler

    @Inject
    lateinit var inreachWebSyncBuilder: InreachWebSyncWorker.InreachWebSyncScheduler

    @Inject
    lateinit var syncLockService: SyncLockService

    @Inject
    lateinit var adapter: MapSettingsAdapter

    @Inject
    lateinit var collectionRepository: CollectionRepository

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
    lateinit var messagingManager: MessagingManagerImpl

    @Inject
    lateinit var messagesDao: MessagesDao

    private val views by fragmentViewBinding(ListToolbarBinding::bind)

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only a successful directory pick from openDocumentTree is handled. Cancellation and
        // other request codes are ignored.
        if (requestCode == REQUEST_CODE_IMPORT_MAPS &&
            resultCode == Activity.RESULT_OK
        ) {
            data?.data?.also { uri ->
                val contentResolver =
                    requireContext().applicationContext.contentResolver
                val takeFlags =
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                // Persists the read/write grant so the stored directory URI stays usable after the
                // app restarts.
                contentResolver.takePersistableUriPermission(uri, takeFlags)

                // The directory is stored before the import is queued, so the stored value is
                // already set when the import is enqueued.
                importedMapsStore.externalMapDirectory = uri
                importMapsHandler.enqueueImport(uri.toString())
            }
        }
    }

    private val disposables = CompositeDisposable()

    /**
     * Starts at false so combineLatest can emit before remote config resolves. It is later set
     * from the remote config tester list.
     */
    private val savedTabSubject = BehaviorRelay.createDefault(false)

    @Suppress("RxSubscribeOnError")
    override fun onPause() {
        super.onPause()
        // The subscription and the action listener are dropped here and re-created in onResume.
        // Adapter actions are therefore only handled while the fragment is resumed.
        disposables.clear()
        adapter.setOnAction(null)
    }

    @Suppress("RxSubscribeOnError")
    override fun onResume() {
        super.onResume()

        // The casts in the combiner depend on this list order. Adding, removing or moving a source
        // means renumbering every states[i] below. combineLatest emits nothing until every source
        // has emitted at least once.
        disposables.add(
            Observable.combineLatest(
                listOf(
                    importMapsConfigurationProvider.observeImportMapsConfiguration(),
                    developerOptions.observeSyncHistoricalActivities(),
                    developerOptions.observeShowSavedTab(),
                    userSettings.observeAllowInAppPairingForHandhelds(),
                    mapSettingsRepository.observeMapRefreshPeriodOneDay(),
                    mapSettingsRepository.observeIncludeHuntMapData(),
                    mapDownloadSettings.observeAutoMapDownloadMaxSize(),
                    mapDownloadSettings.observeNotEnoughSpaceThreshold(),
                    userSettings.observeReduceSyncChatter(),
                    syncPreferences.observeWebSyncSerializationFormat(),
                    userSettings.observeOverrideDeletesExpiration(),
                    savedTabSubject,
                    trackingStore.observeLiveTrackReleaseOverride(),
                    trackingStore.observeMapShareReleaseOverride(),
                )
            ) { states ->
                DeveloperSettingsState(
                    states[0] as ImportMapsConfiguration,
                    states[1] as Boolean,
                    states[2] as Boolean,
                    states[3] as Boolean,
                    states[4] as Boolean,
                    states[5] as Boolean,
                    states[6] as Long,
                    states[7] as Long,
                    states[8] as Boolean,
                    states[9] as WebSyncSerializationFormat,
                    states[10] as Boolean,
                    states[11] as Boolean,
                    states[12] as Boolean,
                    states[13] as Boolean,
                )
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    with(adapter) {
                        // Values wrapped in takeIf arrive as null whenever their gate is false.
                        // Most gates are resource flags, or developerOptions.isEnabled read at
                        // emission time.
                        setItems(
                            isAllowInAppPairingForHandhelds =
                            if (resources.getBoolean(R.bool.enable_debug_options))
                                state.isAllowInAppPairingForHandhelds
                            else
                                null,
                            isCrashMeEnabled = resources.getBoolean(R.bool.enable_crash_me),
                            isFeedbackOptionsEnabled = resources.getBoolean(R.bool.enable_feedback_dev_options),
                            showWhatsNewToggle = resources.getBoolean(R.bool.enable_show_whats_new)
                                || developerOptions.isEnabled,
                            externalMapsConfiguration =
                                state.importMapsConfiguration.takeIf { developerOptions.isEnabled },
                            showMapShareEndpoints = resources.getBoolean(R.bool.enable_show_mapshare_server_info)
                                || developerOptions.isEnabled,
                            enableReducedSyncChatterSetting = resources.getBoolean(R.bool.enable_reduce_sync_chatter_dev_option),
                            isReducedSyncChatter = state.isReduceChatterChecked,
                            enableTrackExportOption = resources.getBoolean(R.bool.enable_auto_map_download_max_size),
                            // Sizes are shown in megabytes
                            exportTracksEnabled = (state.autoMapDownloadMaxSize / 1048576L).toInt(),
                            enableIncludeHuntMapDataToggle = resources.getBoolean(R.bool.enable_include_hunt_map_data_toggle),
                            isIncludeHuntMapDataToggleEnabled = state.isShouldIncludeHuntMapDataChecked,
                            isMapRefreshPeriodOneDay = state.isMapRefreshPeriodOneDay,
                            enableShowSavedTabToggle = state.isSavedTabTester,
                            enableMapRefreshPeriod = resources.getBoolean(R.bool.enable_map_location_refresh_period),
                            isOverrideDeletesExpirationToggleChecked = state.isOverrideDeletesExpirationCheckboxChecked,
                            showNotEnoughSpace = resources.getBoolean(R.bool.enable_not_enough_space_size),
                            notEnoughSpaceThreshold = (state.notEnoughSpaceThresholdSize / 1048576L).toInt(),
                            syncHistoricalActivities = state.isSyncHistoricalActivitiesChecked.takeIf { developerOptions.isEnabled },
                            isOverrideWasLiveTrackReleased = state.isOverrideWasLiveTrackReleasedCheckboxChecked.takeIf { developerOptions.isLiveTrackOverrideEnabled },
                            showWebSyncSerializationFormatSwitch =
                                state.webSyncSerializationFormat.takeIf {
                                    // The current format is passed only when this resource flag is
                                    // set; otherwise the argument is null.
                                    resources.getBoolean(R.bool.enable_web_sync_format_switch_in_developer_settings)
                                },
                            mapEnvironment = developerOptions.mapEnvironment.takeIf { developerOptions.isEnabled },
                            showTestHuntOption = resources.getBoolean(R.bool.enable_test_hunt_data_in_developer_settings),
                            showSavedTabToggle = state.isWebSyncChecked || isSavedTabToggleEnabled(),
                            showSavedTab = state.isShouldDisplaySavedTabChecked,
                            showLiveTrackOption = resources.getBoolean(R.bool.enable_live_track_options)
                                || developerOptions.isEnabled,
                            isDeveloperSettingsEnabled = developerOptions.isEnabled,
                            showDebugOptions = resources.getBoolean(R.bool.enable_debug_options),
                        )
                    }
                }
        )

        adapter.setOnAction { action ->
            when (action) {
                is MapSettingsAdapter.Action.AutoMapDownloadMaxSizeChanged ->
                    mapDownloadSettings.setAutoMapDownloadMaxSize(action.sizeInMb * 1024L * 1024L)

                // Crashes the process from native code, on purpose.
                MapSettingsAdapter.Action.CrashMeNative -> NativeCrasher.crash()

                // Crashes the process from the JVM side, on purpose.
                MapSettingsAdapter.Action.CrashMeJava -> throw RuntimeException("Crash Me Java")

                MapSettingsAdapter.Action.DeleteImportedMaps -> showDeleteImportedMapsDialog()

                MapSettingsAdapter.Action.FeedbackDevOptions ->
                    findNavController().navigate(R.id.action_developerSettingsFragment_to_feedbackDevOptionsFragment)

                MapSettingsAdapter.Action.CheckShowWhatsNew -> {
                    val shouldShowWhatsNew = whatsNewRepository.shouldShowWhatsNew()
                    Toast.makeText(requireContext(), "Should show what's new: $shouldShowWhatsNew", Toast.LENGTH_SHORT).show()
                }

                MapSettingsAdapter.Action.ShowLiveTrackInfo -> showDebugInfoDialog()

                is MapSettingsAdapter.Action.ToggleLiveTrackReleaseOverride ->
                    trackingStore.isLiveTrackReleaseOverridden = !trackingStore.isLiveTrackReleaseOverridden

                is MapSettingsAdapter.Action.ToggleMapShareReleaseOverride ->
                    trackingStore.isMapShareReleaseOverridden = !trackingStore.isMapShareReleaseOverridden

                MapSettingsAdapter.Action.SelectImportMapsDirectory -> openDocumentTree()

                MapSettingsAdapter.Action.StartMapSnapshotGeneratorTest -> startMapSnapshotGeneratorTest()

                is MapSettingsAdapter.Action.MapRefreshPeriodChanged ->
                    mapSettingsRepository.setMapRefreshPeriodOneDay(action.isOneDay)

                is MapSettingsAdapter.Action.IncludeHuntMapDataChanged ->
                    mapSettingsRepository.setIncludeHuntMapData(action.include)

                is MapSettingsAdapter.Action.NotEnoughSpaceSizeChanged ->
                    mapDownloadSettings.setNotEnoughSpaceThreshold(action.sizeInMb * 1024L * 1024L)

                MapSettingsAdapter.Action.ToggleImportedMapsEnabled ->
                    importedMapsStore.isImportedMapsEnabled = !importedMapsStore.isImportedMapsEnabled

                is MapSettingsAdapter.Action.AllowInAppPairingChanged ->
                    userSettings.setAllowInAppPairingForHandhelds(action.allow)

                is MapSettingsAdapter.Action.SyncHistoricalActivitiesChanged ->
                    developerOptions.setSyncHistoricalActivities(action.enabled)

                // Each toggle flips the stored value. The new value reaches the adapter through
                // the observed stream.
                MapSettingsAdapter.Action.ToggleShowSavedTab ->
                    developerOptions.isShowSavedTab = !developerOptions.isShowSavedTab

                MapSettingsAdapter.Action.ToggleReduceSyncChatter ->
                    userSettings.isReduceSyncChatter = !userSettings.isReduceSyncChatter

                MapSettingsAdapter.Action.StartTestHunt -> {
                    // The action string must match what GdiForegrounderService handles.
                    Toast.makeText(requireContext(), "A test hunt started from Example Lab Location.", Toast.LENGTH_SHORT).show()
                    val context = requireContext()
                    val intent = Intent(context, GdiForegrounderService::class.java)
                    intent.action = "START_HUNT_FOR_TESTING"
                    context.startService(intent)
                }

                MapSettingsAdapter.Action.ClearHuntLinesClickAction -> {
                    Toast.makeText(requireContext(), "Test hunt lines cleared", Toast.LENGTH_SHORT).show()
                    val context = requireContext()
                    val intent = Intent(context, GdiForegrounderService::class.java)
                    // The action string must match what GdiForegrounderService handles.
                    intent.action = "CLEAR_HUNT_TEST_DATA"
                    context.startService(intent)
                }

                is MapSettingsAdapter.Action.WebSyncSerializationFormatChanged -> {
                    // The notice is shown only when web sync currently holds the lock. The workers
                    // are cancelled in every case.
                    if (syncLockService.currentLock?.type == SyncLockType.WEB) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.web_sync_cancelled_message),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Running web sync workers are stopped before the new format is saved.
                    cancelWebSyncWorkers()
                    syncPreferences.setWebSyncSerializationFormat(action.format)
                }

                is MapSettingsAdapter.Action.MapEnvironmentChanged -> {
                    developerOptions.mapEnvironment = action.mapEnvironment
                    // Changing the map environment deletes every downloaded map. The job runs on
                    // IO and is tied to the view lifecycle.
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        downloadManager.deleteAllDownloadedMaps()
                    }
                }

                is MapSettingsAdapter.Action.DeleteAllNonLibraryCollections -> deleteAllNonLibraryCollection()

                is MapSettingsAdapter.Action.OverrideDeletesExpirationChanged ->
                    userSettings.setOverrideDeletesExpiration(action.isOverridden)

                is MapSettingsAdapter.Action.ClearHistoricalSyncTimestamps -> clearHistoricalSyncTimestamps()

                is MapSettingsAdapter.Action.SetHistoricalSyncSuccessful -> setHistoricalSyncSuccessfulForAllDevices()

                MapSettingsAdapter.Action.StartMapSnapshotGeneratorAndroidVitalsTest ->
                    startMapSnapshotGeneratorAndroidVitalsTest()

                is MapSettingsAdapter.Action.DeleteAllMessages -> {
                    viewLifecycleOwner.lifecycleScope.launch {
                        messagesDao.deleteAllMessages()
                    }
                }

                is MapSettingsAdapter.Action.ResendPendingMessages -> {
                    viewLifecycleOwner.lifecycleScope.launch {
                        messagingManager.resendPendingMessages()
                    }
                }

                is MapSettingsAdapter.Action.DeleteMapSnapshotData -> {
                    AlertDialog.Builder(requireContext())
                        .setTitle(getString(R.string.delete_map_snapshot_data_dialog_title))
                        .setPositiveButton(getString(R.string.lbl_delete)) { _, _ ->
                            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                                // Runs only after the user confirms the dialog.
                                mapSnapshotCollectionDao.deleteAll()
                            }
                        }
                        .setNegativeButton(getString(R.string.button_title_cancel)) { dialog, _ -> dialog.dismiss() }
                        .create()
                        .show()
                }

                is MapSettingsAdapter.Action.GenerateCollectionWithRules -> {
                    viewLifecycleOwner.lifecycleScope.launch {
                        collectionRulesHelper.generateCollectionWithRules()
                    }
                    // Shown as soon as the job is launched, before generation has finished.
                    Toast.makeText(
                        requireContext(),
                        "Collection with Rules was generated. Use flipper to visualize them.",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                is MapSettingsAdapter.Action.GenerateCollectionFromRules -> {
                    viewLifecycleOwner.lifecycleScope.launch {
                        collectionRulesHelper.generateCollectionFromExistingRules()
                    }
                    // Shown as soon as the job is launched, before generation has finished.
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

        // The remote config tester lookup is skipped in the China environment, and also when the
        // saved tab toggle is already enabled through developer options.
        if (!ChinaEnvironmentChecker.isChinaEnvironment() && !isSavedTabToggleEnabled()) {
            fetchRemoteConfig()
        }
    }

    /**
     * Confirming the delete dialog queues removal of imported maps. This is the only confirmation
     * dialog wired to this fragment.
     */
    override fun onPositiveButtonClicked() {
        importMapsHandler.enqueueDeleteImportedMaps()
    }

    /**
     * Cancelling the dialog does nothing further.
     */
    override fun onNegativeButtonClicked() {}

    override fun mapViewConfiguration(): MapViewConfiguration = MapViewConfiguration.MainMap

    private fun fetchRemoteConfig() {
        try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()

            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
            // A minimum fetch interval of 0 asks for fresh values instead of cached ones.
            remoteConfig.fetch(0).addOnCompleteListener { it ->
                onRemoteConfigFetched(it)
            }
        } catch (e: Exception) {
            Logger.error("Error while trying to fetch remote config data, $e")
            // Even when the fetch cannot start, the tester check still runs against whatever
            // config values are already available, so savedTabSubject is still set.
            updateSavedTabTesterStateBasedOnRemoteConfigValue()
        }
    }

    private fun showDeleteImportedMapsDialog() {
        val deleteDisclaimerDialog = ConfirmationDialog.newInstance(
            title = getString(R.string.delete_imported_maps),
            message = getString(R.string.delete_imported_maps_message),
            positiveButtonText = getString(R.string.button_title_delete),
            negativeButtonText = getString(R.string.button_title_cancel),
        )
        // The target fragment lets ConfirmationDialog call onPositiveButtonClicked and
        // onNegativeButtonClicked on this fragment.
        deleteDisclaimerDialog.setTargetFragment(this, REQUEST_CODE_DELETE_IMPORTED_MAPS)

        deleteDisclaimerDialog.show(parentFragmentManager, "GenericTwoButtonsDialogFragment")
    }

    private fun openDocumentTree() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        // The persistable flag is what allows onActivityResult to take a lasting permission on the
        // chosen tree.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION

        startActivityForResult(intent, REQUEST_CODE_IMPORT_MAPS)
    }

    private fun showDebugInfoDialog() {
        // trimMargin strips everything up to and including the leading '|' on each line.
        val debugInfo = """Was LiveTrack Released: ${trackingStore.isOverrideWasLiveTrackReleased()}
                |MapShare Visible: ${trackingStore.isMapShareVisible}
                |MapShare Consented: ${trackingStore.isMapShareConsented}
                |Is LiveTrack Visible: ${trackingStore.isLiveTrackVisible}
                |Is LiveTrack Consented: ${trackingStore.isLiveTrackConsented}
                |MapShare Url: ${trackingStore.mapShareUrl}
                |LiveTrack Url: ${trackingStore.liveTrackShareUrl}
                """.trimMargin()

        AlertDialog.Builder(requireContext())
            .setMessage(debugInfo)
            .setPositiveButton(R.string.button_title_ok) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    private fun cancelWebSyncWorkers() {
        libraryWebSyncBuilder.stop()
        inreachWebSyncBuilder.stop()
    }

    private fun startMapSnapshotGeneratorAndroidVitalsTest() {
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) { mapSnapshotVitalsTester.readProcessStats() }
        }
    }

    private fun startMapSnapshotGeneratorTest() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The measurement runs on IO, and the results are printed on the main thread after it
            // completes.
            withContext(Dispatchers.IO) { mapSnapshotTester.measure() }
            withContext(Dispatchers.Main) { mapSnapshotTester.printResults() }
        }
    }

    private fun onRemoteConfigFetched(task: Task<Void>) {
        if (task.isSuccessful) {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // Fetched values only become visible to getString after activate completes.
            remoteConfig.activate().addOnCompleteListener { task ->
                onRemoteConfigActivated(task)
            }

        } else {
            // On a failed fetch, the check still runs with the previously active or default
            // values.
            updateSavedTabTesterStateBasedOnRemoteConfigValue()
        }
    }

    private fun onRemoteConfigActivated(task: Task<Boolean>) {
        updateSavedTabTesterStateBasedOnRemoteConfigValue()
    }

    // Marks the user as a saved tab tester when their account is listed in the remote config.
    private fun updateSavedTabTesterStateBasedOnRemoteConfigValue() {
        // Runs on IO for the token lookup and the DAO query. The relay emission is moved back to
        // the main thread by observeOn in onResume.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val remoteConfig =
                    FirebaseRemoteConfig.getInstance().getString("saved_tab_beta_testers")
                // Parses the remote config string as JSON into RemoteConfigTesterData and matches
                // the account name against its emails list.
                val testerData = gson.fromJson(remoteConfig, RemoteConfigTesterData::class.java)

                val accessTokenModel = accessTokenDao.getCustomerInfo(
                    accessTokenRetriever.getAccessTokenUiModelSuspending()?.customerId ?: UUID.fromString("")
                )
                // Only the account name is lowercased, so entries in the remote list must already
                // be lowercase to match. A null name becomes an empty string before lowercasing.
                val userName = (accessTokenModel.name ?: "").lowercase(Locale.getDefault())
                val isSavedTabTester: Boolean = testerData.emails.contains(userName)
                savedTabSubject.accept(isSavedTabTester)
            } catch (e: Exception) {
                Logger.error("Error while trying to process data from remote config, $e")
                // Any failure, such as a parse error or a failed token or customer lookup, marks
                // the user as a non-tester.
                savedTabSubject.accept(false)
            }
        }
    }

    private val gson = Gson()

    private fun clearHistoricalSyncTimestamps() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            runBlocking {
                deviceDao.clearHistoricalSyncTimestamps()
            }

            withContext(Dispatchers.Main) {
                // Refreshes the rows on the main thread after the DAO update.
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun deleteAllNonLibraryCollection() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val collectionEntities = collectionRepository.getCollectionsSuspending()
            // The library collection itself is always kept. Only the other collections are
            // removed.
            val collectionsToDelete = collectionEntities.filterNot {
                it.uuid == CollectionUuids.LIBRARY_COLLECTION_ID
            }

            // The current transaction id is passed with the removal of collection and activity
            // links.
            val currentTransactionId = transactionValueStore.getValue(TransactionKey.CURRENT)
            runBlocking {
                libraryDao.removeCollectionsAndActivitiesLinks(
                    collectionsToDelete.map { it.uuid },
                    currentTransactionId
                )
            }

            withContext(Dispatchers.Main) {
                // Listeners are notified on the main thread, after the database removal has
                // finished.
                collectionRepository.notifyCollectionsDeleted(collectionsToDelete)
            }
        }
    }

    private fun setHistoricalSyncSuccessfulForAllDevices() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            runBlocking {
                deviceDao.setHistoricalSyncSuccessfulForAllDevices()
            }

            withContext(Dispatchers.Main) {
                // Refreshes the rows on the main thread after the DAO update.
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * True only when developer options are on and the resource flag allows the saved tab toggle.
     */
    private fun isSavedTabToggleEnabled() =
        developerOptions.isEnabled && resources.getBoolean(R.bool.show_saved_tab_toggle)

    companion object {
        // REQUEST_CODE_IMPORT_MAPS is matched in onActivityResult.
        // REQUEST_CODE_DELETE_IMPORTED_MAPS identifies the delete confirmation dialog.
        private const val REQUEST_CODE_IMPORT_MAPS = 1
        private const val REQUEST_CODE_DELETE_IMPORTED_MAPS = 2
    }
}
