/*
 * Lets the user manage which collections sync to one device, the device named in the navigation
 * arguments. While the fragment is resumed, it combines four inputs into a SyncSettingsState and
 * pushes it into the view model's settingsSubject: the active collection UUID, the device's
 * collection items sorted by name, the device's sync capabilities and the China mode flag. That
 * subject drives the adapter on the main thread. After its first value, any change to the device
 * collections or the primary collection restarts a device sync. Adapter clicks navigate, toggle a
 * collection through the view model, or apply a sync-settings change whose result may open a
 * new-collection dialog. Subscriptions are added in onResume and cleared in onPause, and leaving
 * by back or navigation first reports the changed sync items.
 */
package ui.devices

import ui.devices.activecollection2.ActiveCollectionListFragmentArgs
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import app.collections2.NewCollectionDialogFragment
import com.garmin.android.apps.explore.R
import app.binding.ListBinding
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.sync.library.device.DeviceSyncService
import app.devices2.CollectionAdapter
import app.devices2.CollectionItemModel2
import app.devices2.CollectionManagerFragmentArgs
import app.devices2.CollectionManagerFragmentDirections
import app.devices2.SyncSettingsFactoryProvider
import app.devices2.SyncSettingsItem
import app.devices2.SyncSettingsState
import io.reactivex.Observable
import io.reactivex.Observable.combineLatest
import io.reactivex.Observable.merge
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers.computation
import java.text.Collator
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.rx2.rxSingle
import app.library.entity.CollectionDao
import app.library.entity.CollectionUuids
import app.library.entity.DeviceDao
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import ui.devices.syncoptions.ActiveCollectionUtils
import ui.help.HelpPageType
import ui.map.ChinaMapModeSettingsRepository
import app.devicefeatures.toUnitId
import app.weather2.toUnitId
import optional.MaybeValue

class CollectionManagerFragment : BaseFragment(R.layout.collection_manager_fragment) {
    private val views by fragmentViewBinding(ListBinding::bind)

    @Inject lateinit var deviceRepository: DeviceDao
    @Inject lateinit var deviceSyncService: DeviceSyncService
    @Inject lateinit var collectionDao: CollectionDao
    @Inject internal lateinit var collectionAdapter: CollectionAdapter
    @Inject lateinit var activeCollectionUtils: ActiveCollectionUtils
    @Inject lateinit var exploreAccountService: ExploreAccountService
    @Inject lateinit var chinaMapModeSettingsRepository: ChinaMapModeSettingsRepository
    @Inject lateinit var viewModelFactory: SyncSettingsFactoryProvider

    /**
     * Created lazily on first access, so the factory reads the navigation arguments only then and
     * builds the view model for that device.
     */
    private val viewModel: SyncSettingsViewModel by viewModels() {
        viewModelFactory.createFactory(navArgs.device)
    }

    private val navArgs: CollectionManagerFragmentArgs by navArgs()

    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.toolbar.setOnMenuItemClickListener { onNavigateUpMenuItemClick(it) }
        views.listView.adapter = collectionAdapter

        views.toolbar.setNavigationOnClickListener { onNavigationClick(it) }

        views.toolbar.inflateMenu(R.menu.generic_help_menu)
        views.toolbar.setOnMenuItemClickListener { onHelpMenuItemClick(it) }

        // The callback is tied to the view lifecycle, so it is removed when the view is destroyed.
        // System back reports changed sync items before popping, the same as the toolbar
        // navigation click.
        requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        viewModel.reportChangedSyncItems()
                        findNavController().popBackStack()
                    }
                })
    }

    private fun onNavigateUpMenuItemClick(menuItem: MenuItem): Boolean {
        return findNavController().popBackStack()
    }

    /**
     * Opens the help page for the sync settings topic by passing the enum's ordinal. It returns
     * true for any item, so every menu click counts as handled.
     */
    private fun onHelpMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menuItemHelp -> {
                findNavController()
                        .navigate(
                                CollectionManagerFragmentDirections.actionCollectionManagerToHelp(
                                        HelpPageType.SYNC_SETTINGS.ordinal))
            }
        }
        return true
    }

    private fun onNavigationClick(view: View) {
        viewModel.reportChangedSyncItems()
        findNavController().popBackStack()
    }

    /**
     * The injected adapter outlives the view, so it is detached here to release the destroyed
     * list's hold on it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        views.listView.adapter = null
    }

    override fun onResume() {
        super.onResume()

        // Emits the device's active collection UUID, or an empty value, only when it changes.
        val chinaModePrimaryCollection: Observable<MaybeValue<UUID>> =
                exploreAccountService
                        .getActiveCollectionUuid(navArgs.device.unitId.toUnitId())
                        .distinctUntilChanged()
                        .subscribeOn(computation())

        // Because sorting happens before distinctUntilChanged, a list that differs from the last
        // one only in order does not emit again.
        val collectionItems: Observable<List<CollectionItemModel2>> =
                activeCollectionUtils
                        .observeCollectionItems(navArgs.device.unitId.toUnitId())
                        .map(this::sortByName)
                        .distinctUntilChanged()
                        .subscribeOn(computation())

        // Once each of the four sources has emitted, every later emission rebuilds the settings
        // state. The combiner pushes that state into settingsSubject as a side effect and returns
        // Unit.
        disposables.add(
                combineLatest(
                                chinaModePrimaryCollection,
                                collectionItems,
                                deviceRepository
                                        .observeSyncCapabilities(navArgs.device.unitId.toUnitId())
                                        .toObservable()
                                        .distinctUntilChanged(),
                                chinaMapModeSettingsRepository.observeChinaModeEnabled().distinctUntilChanged(),
                                Function4(this::combineCollectionState))
                        .subscribe())

        // The adapter is updated on the main thread, once per distinct state.
        disposables.add(
                viewModel.settingsSubject
                        .distinctUntilChanged()
                        .observeOn(mainThread())
                        .distinctUntilChanged()
                        .subscribe(this::updateAdapter))

        // The initial state is skipped, so only later changes trigger a device sync
        disposables.add(
                merge(
                                viewModel
                                        .settingsSubject
                                        .map(this::getCollections)
                                        .skip(1)
                                        .distinctUntilChanged()
                                        .map(this::toCollectionsChanged),
                                viewModel
                                        .settingsSubject
                                        .map(this::getActiveCollection)
                                        .skip(1)
                                        .distinctUntilChanged()
                                        .map(this::toActiveCollectionChanged))
                        .observeOn(computation())
                        .flatMapSingle(this::launchSyncUpdate)
                        .subscribe())

        // Handles navigation and switch toggles. SyncSettingsChanged events from the same click
        // stream are handled by the next subscription.
        disposables.add(collectionAdapter.itemClicks.subscribe(this::onSettingsEvent))

        // switchMapSingle drops the pending result of an earlier change when a newer one arrives,
        // so only the latest change's SyncSettingsItem reaches onDialogResult on the main thread.
        disposables.add(
                collectionAdapter
                        .itemClicks
                        .filter(this::isSelectionEvent)
                        .map(this::asSelectionEvent)
                        .observeOn(computation())
                        .switchMapSingle(this::onSelectionEvent)
                        .observeOn(mainThread())
                        .map(this::onDialogResult)
                        .subscribe())
    }

    private fun onSettingsEvent(it: CollectionAdapter.CollectionEvent) {
        if (it is CollectionAdapter.CollectionEvent.PrimaryCollectionClicked) {
            navigateToActiveCollectionList(navArgs.device)
        } else if (it is CollectionAdapter.CollectionEvent.SwitchClicked) {
            onCollectionCheckClick(it)
        }
    }

    private fun isSelectionEvent(it: CollectionAdapter.CollectionEvent): Boolean =
            it is CollectionAdapter.CollectionEvent.SyncSettingsChanged

    private fun asSelectionEvent(it: CollectionAdapter.CollectionEvent): CollectionAdapter.CollectionEvent.SyncSettingsChanged =
            it as CollectionAdapter.CollectionEvent.SyncSettingsChanged

    /**
     * Passes the event's syncEverything flag to the view model. The item it returns decides in
     * onDialogResult whether a dialog or navigation follows.
     */
    private fun onSelectionEvent(it: CollectionAdapter.CollectionEvent.SyncSettingsChanged): Single<SyncSettingsItem> =
            viewModel.onSyncSettingsChanged(it.syncEverything)

    /**
     * HelpItem opens the new-collection dialog and LinkItem opens the active collection list. Any
     * other item needs no follow-up.
     */
    private fun onDialogResult(it: SyncSettingsItem) {
        when (it) {
            SyncSettingsItem.HelpItem -> {
                showNewCollectionDialog()
            }
            SyncSettingsItem.LinkItem -> {
                navigateToActiveCollectionList(navArgs.device)
            }
            else -> {}
        }
    }

    /**
     * Both kinds of change lead to the same action: the suspending restartSync runs inside a
     * Single for the device's unit id, and the change itself is not inspected.
     */
    private fun launchSyncUpdate(it: SettingsChange): Single<Unit> =
            rxSingle<Unit> {
                deviceSyncService.restartSync(navArgs.device.unitId.toUnitId())
            }

    private fun toActiveCollectionChanged(it: MaybeValue<CollectionItemModel2>): SettingsChange =
            SettingsChange.ActiveCollectionChanged

    private fun getActiveCollection(settingsState: SyncSettingsState): MaybeValue<CollectionItemModel2> =
            MaybeValue.ofNullable(settingsState.primaryCollection)

    private fun toCollectionsChanged(it: List<CollectionItemModel2>): SettingsChange =
            SettingsChange.CollectionsChanged

    private fun getCollections(settingsState: SyncSettingsState): List<CollectionItemModel2> =
            settingsState.deviceCollection

    private fun updateAdapter(settingsState: SyncSettingsState) {
        collectionAdapter.submitState(settingsState)
    }

    /**
     * Builds the next state from the latest four inputs. For items [library, A, B] with active
     * UUID A, the primary collection is A and currentCollections is [B]; with no active value,
     * both comparisons are made against null. showSyncWarning is set only when the fourth input is
     * true and GCJ02 is missing from the capabilities, and showCourses is set when COURSES is
     * present.
     */
    private fun combineCollectionState(
        activeCollectionValue: MaybeValue<UUID>,
        collectionList: List<CollectionItemModel2>,
        capabilities: List<ExploreLibrarySyncService.SyncCapability?>,
        hasActiveCollectionDisplayed: Boolean
    ) {
        val showSyncWarning =
                hasActiveCollectionDisplayed &&
                        ExploreLibrarySyncService.SyncCapability.GCJ02 !in capabilities

        val primaryCollection =
                collectionList.find {
                    it.collectionUUID == activeCollectionValue.orNull()
                }
        val currentCollections =
                collectionList.filter {
                    it.collectionUUID != CollectionUuids.libraryCollectionUuid &&
                            it.collectionUUID != activeCollectionValue.orNull()
                }

        val showCourses =
                ExploreLibrarySyncService.SyncCapability.COURSES in capabilities

        val item: UUID? =
                viewModel.settingsSubject.value?.primaryCollection?.collectionUUID

        val collectionUUID: UUID? = activeCollectionValue.orNull()

        // A change is reported only when an earlier state had a primary collection and the new
        // active UUID is known and different. The first state and absent values report nothing.
        if (item != null && collectionUUID != null && item != collectionUUID) {
            viewModel.reportPrimaryCollectionChange(collectionUUID)
        }

        // An existing state keeps its deviceCollection and initialCollections and updates only the
        // derived fields. Both of those lists are seeded from the current list only when no state
        // exists yet.
        val state =
                viewModel.settingsSubject.value?.copy(
                        device = navArgs.device,
                        primaryCollection = primaryCollection,
                        currentCollections = currentCollections,
                        showSyncWarning = showSyncWarning,
                        showCourses = showCourses)
                        ?:
                                SyncSettingsState(
                                        device = navArgs.device,
                                        primaryCollection = primaryCollection,
                                        currentCollections = currentCollections,
                                        showSyncWarning = showSyncWarning,
                                        deviceCollection = collectionList,
                                        initialCollections = collectionList,
                                        showCourses = showCourses)

        viewModel.settingsSubject.accept(state)
    }

    /**
     * Collator uses the default locale, so names are ordered by locale rules rather than by raw
     * character codes.
     */
    private fun sortByName(collectionItems: List<CollectionItemModel2>): List<CollectionItemModel2> {
        val collator = Collator.getInstance()
        return collectionItems.sortedWith { a: CollectionItemModel2, b: CollectionItemModel2 ->
            collator.compare(a.collectionName, b.collectionName)
        }
    }

    /**
     * Request code 101 routes the dialog's result back to onActivityResult in this fragment.
     */
    private fun showNewCollectionDialog() {
        val dialog = NewCollectionDialogFragment.newInstance()
        dialog.setTargetFragment(this, 101)
        dialog.show(parentFragmentManager, "newCollection")
    }

    /**
     * A dialog result other than OK falls back to the library collection UUID, so for code 101 a
     * primary collection is set in either case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            101 -> {
                val uuid =
                        if (resultCode == Activity.RESULT_OK) {
                            NewCollectionDialogFragment.getNewCollectionUuid(data)
                        } else {
                            CollectionUuids.libraryCollectionUuid
                        }
                viewModel.setNewCollectionAsPrimary(uuid, navArgs.device.unitId.toUnitId())
            }
        }
    }

    /**
     * Passes the inverse of the switch's reported enabled flag, that is, the toggled value.
     */
    private fun onCollectionCheckClick(event: CollectionAdapter.CollectionEvent.SwitchClicked) {
        viewModel.updateDeviceCollection(
                event.model.collectionUUID,
                navArgs.device.unitId.toUnitId(),
                !event.enabled)
    }

    /**
     * isLaunchedFromSyncDialog defaults to false, and both callers here use the default.
     */
    private fun navigateToActiveCollectionList(
        trackerAndAdapter: DeviceListItemModel,
        isLaunchedFromSyncDialog: Boolean = false
    ) {
        findNavController()
                .navigate(
                        R.id.action_collectionManager_to_activeCollectionList,
                        ActiveCollectionListFragmentArgs(trackerAndAdapter, isLaunchedFromSyncDialog)
                                .toBundle())
    }

    /**
     * clear disposes the current subscriptions but leaves the container usable, so onResume can
     * add new ones. Clearing before super stops the streams before the pause completes.
     */
    override fun onPause() {
        disposables.clear()
        super.onPause()
    }

    /**
     * Marks which part of the settings changed. launchSyncUpdate treats both markers the same.
     */
    sealed class SettingsChange {
        object CollectionsChanged : SettingsChange()

        object ActiveCollectionChanged : SettingsChange()
    }
}
