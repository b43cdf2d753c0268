/*
 * Runs the installed-maps page of the map settings screen by feeding view events into
 * ManageMapsViewModel and drawing what it emits. On each resume it asks the view model to load
 * items. It then joins four event streams (adapter clicks, throttled toolbar clicks, delete
 * confirmations and back presses) into one bindEvents call, and subscribes to state and effects on
 * the main thread. State updates the toolbar, the empty label, the list and the back-override
 * flag. Effects go to the parent fragment's MapSettingsActions, to navigation, or open the delete
 * dialog. Every subscription lives only from onResume to onPause, and the parent fragment must
 * implement MapSettingsActions.
 */
package ui.map.mapsettings.maps

import android.app.Application
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import analytics4.EventTracker
import app.map.MapConnectionManager
import app.map.MapStateStore
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.InstalledMapsBinding
import com.garmin.mapengine.MapEngine
import com.jakewharton.rxrelay2.PublishRelay
import logging.Logger2
import map.MapType
import map.download.ExploreMapDownloadManager
import map.lordevia.LordeViaWorker
import app.map.download.BackPressHandler
import app.map.download.DeleteAllMapsDialogFragment
import app.ui4.NavGraphDirections
import optional.MaybeValue
import ui.map.ChinaMapModeSettingsRepository
import ui.map.MapSettingsRepository
import ui.map.mapsettings.MapSettingsAdapter
import app.mapsettings.MapSettingsEvent
import app.mapsettings.MapSettingsActions
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import app.mapsettings.MapSettingsViewModelFactory
import androidx.navigation.fragment.findNavController
import app.ui.support.setVisibleOrHidden
import app.ui.support.fragmentViewBinding
import java.util.concurrent.TimeUnit
import app.mapsettings2.ManageMapsViewModelFactory
import app.mapsettings2.MapSettingsEffect
import app.mapsettings2.MapSettingsEvent as ManageMapsAction
import com.jakewharton.rxbinding3.appcompat.itemClicks
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * Acts as a BackPressHandler through overridesBackPress and handleBackPress, and as the
 * MapTypeDeleteListener that onMapTypeDeleted forwards from.
 */
class ManageMapsFragment : BaseFragment(R.layout.map_settings_map_filters_fragment), BackPressHandler,
    DeleteAllMapsDialogFragment.MapTypeDeleteListener {
    val viewHolder by fragmentViewBinding(InstalledMapsBinding::bind)
    lateinit var mapListAdapter: MapSettingsAdapter
    /**
     * Each handled back press emits one value, which onResume maps to a LoadItemsEvent; a relay
     * never terminates, so it can be subscribed again after every resume.
     */
    private val backPressRelay = PublishRelay.create<Unit>()
    /**
     * Carries a confirmed map type into the event stream; a PublishRelay keeps nothing, so a value
     * accepted while paused reaches no subscriber.
     */
    private val confirmDeleteRelay = PublishRelay.create<MapType>()
    /**
     * Gathers every subscription made in onResume; onPause uses clear rather than dispose, so the
     * same container accepts new subscriptions on the next resume.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var downloadManager: ExploreMapDownloadManager

    @Inject
    lateinit var lordeViaWorker: LordeViaWorker.LordeViaScheduler

    @Inject
    lateinit var chinaMapModeSettings: ChinaMapModeSettingsRepository

    @Inject
    lateinit var mapSettingsRepository: MapSettingsRepository

    @Inject
    lateinit var sharedViewModelFactory: MapSettingsViewModelFactory

    @Inject
    lateinit var offlineMapEngine: MapEngine

    @Inject
    lateinit var mapEngine: MapEngine

    @Inject
    lateinit var mapStorage: EventTracker

    @Inject
    lateinit var mapDisplaySettings: MapConnectionManager

    @Inject
    lateinit var mapSettingsStore: MapStateStore

    /**
     * Set only in onCreate, true when there is no saved state, and passed unchanged to
     * requestLoadItems on every resume of this instance.
     */
    private var firstLaunch = true
    /**
     * Written by renderViewState from overrideBack and read by overridesBackPress; it stays false
     * until the first state is rendered.
     */
    var mapsEmpty = false

    /**
     * Activity-scoped, so every page of the screen sees the same current page; the factory is
     * given mapSettingsStore.
     */
    val sharedViewModel: MapSettingsSharedViewModel by activityViewModels {
        sharedViewModelFactory.create(mapSettingsStore)
    }

    // Scoped to the parent fragment so it survives page switches inside the map settings screen
    private val manageMapsViewModel: ManageMapsViewModel by viewModels({ requireParentFragment() }) {
        ManageMapsViewModelFactory(
            application,
            chinaMapModeSettings,
            downloadManager,
            offlineMapEngine,
            mapDisplaySettings,
            mapStorage,
            mapEngine
        )
    }

    /**
     * Maps each clicked item and drops empty results, so a menu id with no action sends nothing
     * downstream.
     */
    val menuItemTransformer: io.reactivex.ObservableTransformer<MenuItem, ManageMapsAction> = io.reactivex.ObservableTransformer { event ->
        event.map(::menuItemToAction)
            .filter { it.isPresent }
            .map { it.get() }
    }

    /**
     * Links each menu entry to its resource id; menuItemToAction finds entries by id and
     * renderViewState toggles DeleteMapType.
     */
    enum class ManageMapsMenuItem(val itemId: Int) {
        DeleteMapType(R.id.deleteMapType),
        MapHelp(R.id.mapHelp),
        DoneButton(R.id.menuItemDone);
    }

    /**
     * Replaces the top page with a MapsSettings page that has no map type, then emits on the
     * relay; the resulting reload reaches the view model only while resumed.
     */
    override fun handleBackPress() {
        sharedViewModel.replaceTopPage(MapSettingsPageState.MapsSettings())
        backPressRelay.accept(Unit)
    }

    /**
     * Binds all sources in one call and keeps the returned disposable so that onPause ends every
     * source together.
     */
    private fun subscribeEventSources(vararg eventSources: Observable<out ManageMapsAction>) {
        disposables.add(manageMapsViewModel.bindEvents(*eventSources))
    }

    /**
     * A new adapter is built for each view, and the menu is inflated here so the later findItem in
     * renderViewState can find DeleteMapType; the navigation click throws if the parent fragment
     * is not MapSettingsActions.
     */
    private fun setupViews(view: View) {
        val context = requireContext()
        mapListAdapter = MapSettingsAdapter(context)

        viewHolder.run {
            navigationToolbar.setNavigationOnClickListener {
                (parentFragment as MapSettingsActions).onBackClicked()
            }
            navigationToolbar.inflateMenu(R.menu.manage_maps_menu)
            installedMapsList.adapter = mapListAdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, including recreation after a configuration change.
        lordeViaWorker.enqueue()
        firstLaunch = savedInstanceState == null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter from the list of the view being destroyed; setupViews gives the
        // next view a fresh adapter.
        viewHolder.installedMapsList.adapter = null
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Passes a map type only when the shared current page is a MapsSettings page; otherwise it
        // passes null.
        manageMapsViewModel.requestLoadItems(
            firstLaunch,
            (sharedViewModel.currentPage as? MapSettingsPageState.MapsSettings)?.mapType
        )

        // doOnNext runs before the mapping, so a MapTypeGoToMapsClicked both replaces the top page
        // and becomes a LoadItemsEvent for the same type.
        val mapListAdapterEvents = mapListAdapter.itemClicks
            .doOnNext { event -> handleMapListEvent(this, event) }
            .map(::mapListEventToAction)
            .filter { it.isPresent }
            .map { it.get() }

        // Only the first click in each 200 ms window passes: clicks at 0, 150 and 250 ms let
        // through the ones at 0 and 250.
        val menuItemEvents = viewHolder.navigationToolbar.itemClicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .compose(menuItemTransformer)

        val confirmDeleteEvent = confirmDeleteRelay.map(ManageMapsAction::ConfirmedDeleteMapTypeEvent)
        val backPressOverrideEvent = backPressRelay.map { ManageMapsAction.LoadItemsEvent() }

        subscribeEventSources(
            mapListAdapterEvents,
            menuItemEvents,
            confirmDeleteEvent,
            backPressOverrideEvent
        )
        // Rendering touches views, so it runs on the main thread; an error is logged and ends this
        // subscription until the next resume.
        disposables.add(
            manageMapsViewModel.stateObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state -> renderViewState(this, state) }, ::logViewStateError)
        )
        // Effects are handled on the main thread as well; an error ends the stream the same way.
        disposables.add(
            manageMapsViewModel.effects
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ effect -> handleViewEffect(this, effect) }, ::logViewEffectError)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    /**
     * Reports the overrideBack flag from the last rendered state.
     */
    override fun overridesBackPress(): Boolean = mapsEmpty

    /**
     * A null type is ignored; any other type becomes a ConfirmedDeleteMapTypeEvent while
     * subscribed.
     */
    override fun onMapTypeDeleted(mapType: MapType?) {
        mapType?.let(confirmDeleteRelay::accept)
    }

    companion object {
        fun newInstance() = ManageMapsFragment()
    }
}

private fun logViewStateError(throwable: Throwable) {
    Logger2.e(throwable, "View state error")
}

private fun logViewEffectError(throwable: Throwable) {
    Logger2.e(throwable, "View effect error")
}

/**
 * Uses the view binding, so it is only valid while the view exists; it is only reached from the
 * state subscription made in onResume.
 */
private fun renderViewState(fragment: ManageMapsFragment, viewState: ManageMapsViewState) {
    fragment.viewHolder.run {
        navigationToolbar.title = viewState.title
        // The safe call skips the visibility change if the inflated menu has no DeleteMapType
        // item.
        navigationToolbar.menu.findItem(ManageMapsFragment.ManageMapsMenuItem.DeleteMapType.itemId)?.let { item ->
            item.isVisible = viewState.showToolbarDeleteButton
        }
        noMapsLabel.setVisibleOrHidden(viewState.showNoMapsLabel)
    }
    fragment.mapListAdapter.submitList(viewState.displayList)
    // Keeps the back-override flag in step with the last state that was drawn.
    fragment.mapsEmpty = viewState.overrideBack
}

/**
 * Every branch except the dialog and help navigation casts the parent fragment to
 * MapSettingsActions, which throws if the parent does not implement it.
 */
private fun handleViewEffect(fragment: ManageMapsFragment, viewEffect: MapSettingsEffect) {
    when (viewEffect) {
        is MapSettingsEffect.ShowProgressEffect -> (fragment.parentFragment as MapSettingsActions).onMapsClicked()
        MapSettingsEffect.ShowEmptyStateEffect -> (fragment.parentFragment as MapSettingsActions).onDownloadMapsClicked(true)
        is MapSettingsEffect.ShowAddMapTypeEffect -> (fragment.parentFragment as MapSettingsActions).onDownloadMapsClicked()
        is MapSettingsEffect.ShowMapPackageEffect -> fragment.findNavController().navigate(NavGraphDirections.actionGlobalNavGraphMapHelp())
        is MapSettingsEffect.NavigateBackEffect -> (fragment.parentFragment as MapSettingsActions).onSettingsChanged()
        is MapSettingsEffect.ShowErrorEffect -> (fragment.parentFragment as MapSettingsActions).onRenameClicked()
        is MapSettingsEffect.ShowDeleteTypeDialogEffect -> {
            val dialog = DeleteAllMapsDialogFragment.newInstance(viewEffect.mapType)
            // Makes this fragment the dialog's target with request code 1, then shows the dialog
            // in the parent fragment manager under a fixed tag.
            dialog.setTargetFragment(fragment, 1)
            dialog.show(fragment.parentFragmentManager, "DeleteMapTypeDialogFragment")
        }
    }
}

/**
 * Finds the enum entry whose id matches the clicked item; no match gives null, which falls into
 * the empty branch.
 */
private fun menuItemToAction(menuItem: MenuItem): MaybeValue<ManageMapsAction> =
    when (ManageMapsFragment.ManageMapsMenuItem.values().firstOrNull { it.itemId == menuItem.itemId }) {
        ManageMapsFragment.ManageMapsMenuItem.DeleteMapType -> MaybeValue.of(ManageMapsAction.DismissEvent)
        ManageMapsFragment.ManageMapsMenuItem.MapHelp -> MaybeValue.of(ManageMapsAction.CancelDeleteEvent)
        ManageMapsFragment.ManageMapsMenuItem.DoneButton -> MaybeValue.of(ManageMapsAction.ClearErrorEvent)
        else -> MaybeValue.empty()
    }

/**
 * Only MapTypeGoToMapsClicked has a side effect; every other event returns Unit and changes
 * nothing.
 */
private fun handleMapListEvent(fragment: ManageMapsFragment, event: MapSettingsEvent) =
    when (event) {
        is MapSettingsEvent.MapTypeGoToMapsClicked -> fragment.sharedViewModel.replaceTopPage(
            MapSettingsPageState.MapsSettings(event.mapType)
        )
        else -> Unit
    }

/**
 * Each listed click yields one action; any other event gives an empty value, which onResume
 * filters out.
 */
private fun mapListEventToAction(event: MapSettingsEvent): MaybeValue<ManageMapsAction> =
    when (event) {
        MapSettingsEvent.ChinaMapsModeClicked -> MaybeValue.of(ManageMapsAction.RefreshEvent)
        MapSettingsEvent.ShowMoreMapTypesClicked -> MaybeValue.of(ManageMapsAction.BackEvent)
        MapSettingsEvent.MapUpdatesClicked -> MaybeValue.of(ManageMapsAction.AddMapTypeEvent)
        is MapSettingsEvent.MapTypeGoToMapsClicked -> MaybeValue.of(ManageMapsAction.LoadItemsEvent(event.mapType))
        is MapSettingsEvent.MapItemDeleteClicked -> MaybeValue.of(ManageMapsAction.DeleteMapPackageEvent(event.packageId))
        is MapSettingsEvent.MapLayerClicked -> MaybeValue.of(
            ManageMapsAction.ToggleMapLayerVisibilityEvent(
                event.mapType,
                event.value
            )
        )
        MapSettingsEvent.DownloadMapsClicked -> MaybeValue.of(ManageMapsAction.OpenMapSettingsEvent)
        else -> MaybeValue.empty()
    }
