/*
 * Runs a map-download screen. It turns user input into MapDownloadEvent streams for
 * MapDownloadViewModel, then renders the state snapshots and one-off effects that come back. Each
 * onResume builds the event observables and hands them to bindEvents: initial load events on first
 * open, relays for navigation results, bottom-sheet state and back presses, throttled button
 * clicks and toolbar items. onPause clears all of these subscriptions, so they are rebuilt on the
 * next resume, and values pushed into the relays while no subscription is active are dropped.
 * onViewCreated must run before onResume, because it creates the list adapters and the
 * BottomSheetBehavior that onResume reads.
 */
package ui.map.download

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager

import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jakewharton.rxbinding3.appcompat.itemClicks
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import app.binding.MapDownloadSheetBinding
import app.details.ItemDividerDecoration
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoUtils
import geo3.MapViewFactory
import geo3.scaleAroundGeo
import geo.toGeoRect
import geo.toParcelableGeoRect
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoRect
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import logging.Logger2
import map.download.ExploreMapDownloadManager
import map.download.MapDownloadService
import app.map.download.BackPressHandler
import app.map.download.MapDownloadEffect
import app.map.download.MapDownloadEvent
import app.map.download.MapDownloadFragmentArgs
import app.map.download.MapDownloadFragmentDirections
import app.map.download.MapDownloadViewModelFactory
import optional.MaybeValue
import app.dortezo.ResultListener
import ui.collection.collectionitems.CollectionItemModel
import ui.map.MapSettingsRepository
import util.NetworkConnectionObserver
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import app.ui.support.setVisibleOrHidden
import java.util.concurrent.TimeUnit

/**
 * Navigation results arrive as Bundles through onResult. For back presses, overridesBackPress
 * reports the mapsLoaded flag and handleBackPress feeds backPressRelay.
 */
class MapDownloadFragment : BaseFragment(R.layout.map_download_fragment), BackPressHandler, ResultListener {

    companion object {

        /**
         * Used only as the last fallback in onResume, when neither the nav args nor the stored map
         * state yield a rectangle.
         */
        private val DEFAULT_MAP_CENTER = GeoPoint2dDegrees(38.855005, -94.799277, GeoCoordinateSystem.WGS84)

        fun getDefaultCenter(): GeoPoint2dDegrees {
            return DEFAULT_MAP_CENTER
        }

        /**
         * Each MenuItem is looked up in MapDownloadMenuItem. Items without a mapping become empty
         * MaybeValues and are filtered out, so get() is only reached for present values.
         */
        private val mapMenuTransformer: ObservableTransformer<MenuItem, MapDownloadEvent> =
            ObservableTransformer { observable ->
                observable
                    .map(::resolveMenuItem)
                    .filter(::isMenuItemPresent)
                    .map { it.get() }

            }

        private fun resolveMenuItem(menuItem: MenuItem): MaybeValue<MapDownloadEvent> {
            // Matches by resource id. An id missing from the enum makes find return null, which
            // falls into the else branch. Only MapHelp yields an event, and that event is
            // RetryEvent.
            return when (MapDownloadMenuItem.values().find { it.itemId == menuItem.itemId }) {
                MapDownloadMenuItem.MapHelp -> {
                    MaybeValue.of(MapDownloadEvent.RetryEvent)
                }
                else                        -> MaybeValue.empty()
            }
        }

        private fun isMenuItemPresent(maybeItem: MaybeValue<MapDownloadEvent>): Boolean {
            return maybeItem.isPresent
        }
    }

    /**
     * The factory reads the lateinit dependencies on first access of viewModel, in onResume. If
     * they are not assigned by then, an UninitializedPropertyAccessException is thrown.
     */
    private val viewModel by viewModels<MapDownloadViewModel> {

        MapDownloadViewModelFactory(
            application,
            mapSettingsRepository,
            pakcageDownloadManager,
            networkObserver,
        )
    }

    private val navArgs: MapDownloadFragmentArgs by navArgs()

    private val disposables = CompositeDisposable()

    private val viewHolder: MapDownloadSheetBinding by fragmentViewBinding(MapDownloadSheetBinding::bind)

    /**
     * These lateinit dependencies are not assigned in this class. They must be set before
     * viewModel or buildDefaultMbr is first used.
     */
    lateinit var application: Application

    lateinit var mapSettingsRepository: MapSettingsRepository

    lateinit var pakcageDownloadManager: ExploreMapDownloadManager

    lateinit var downloadRepository: MapViewFactory

    lateinit var networkObserver: NetworkConnectionObserver

    /**
     * Copied from overrideBack in each rendered state and returned by overridesBackPress. It stays
     * false until the first state arrives.
     */
    private var mapsLoaded = false

    /**
     * Created in onViewCreated and nulled in onDestroyView. Every use goes through a safe call, so
     * sheet operations without a view do nothing.
     */
    private var bottomSheet: BottomSheetBehavior<ConstraintLayout>? = null

    /**
     * Each handleBackPress call emits Unit here, and onResume maps it to LoadEvent.
     */
    private val backPressRelay: PublishRelay<Unit> = PublishRelay.create<Unit>()

    /**
     * Fed by the bottom-sheet callback: true on expand, false on collapse.
     */
    private val progressSheetRelay: PublishRelay<Boolean> = PublishRelay.create<Boolean>()

    /**
     * Receives rectangles from onResult. onResume records each one in selectedMbr and turns it
     * into a LoadPackagesEvent.
     */
    private val mbrRelay = PublishRelay.create<GeoRect2>()

    /**
     * True from a LocalBinder connection until disconnection or onDestroy.
     */
    private var serviceBound = false

    /**
     * True only when bindService returned true. It guards unbindService in onDestroy, so a
     * connection that was never registered is never unbound.
     */
    private var serviceRegistered = false

    /**
     * Kept so onPause removes exactly the callback onResume added. Without it, every resume would
     * stack another callback on the sheet.
     */
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    private lateinit var packageListAdapter: MapDownloadListAdapter

    private lateinit var updateListAdapter: MapDownloadListAdapter

    /**
     * The last rectangle that was loaded. It is passed as the starting area when navigating to
     * region selection.
     */
    private var selectedMbr: GeoRect2? = null

    /**
     * Set false by renderViewState once a non-empty map list is shown, so later resumes skip the
     * initial load events.
     */
    private var firstOpen = true

    /**
     * A waypoint result wins if both keys are present. A waypoint's position becomes
     * GeoUtils.offsetRect around that point with 0.001, while a region arrives as a
     * ParcelableGeoRect and is converted directly. A missing key, a null parcel or a waypoint
     * without a position all end in the warning branch and emit nothing.
     */
    override fun onResult(result: Bundle) {
        val mbr: GeoRect2? =
            when {
                result.containsKey("KEY_SELECTED_WAYPOINT") -> {

                    val selectedWaypoint = result.getParcelable<CollectionItemModel>(
                        "KEY_SELECTED_WAYPOINT"
                    )
                    // A null position makes this whole branch null.
                    selectedWaypoint?.position?.let { position ->
                        val latDegrees = GeoPoint2dDegrees(
                            position.latitude,
                            position.longitude,
                            position.coordinateSystem
                        )
                        GeoUtils.offsetRect(latDegrees, 0.001)
                    }
                }
                result.containsKey("selected_region")       -> {
                    result.getParcelable<ParcelableGeoRect>("selected_region")?.let { rect ->
                        rect.toGeoRect()
                    }
                }
                else                                        -> {
                    null
                }
            }

        if (mbr != null) {
            // Reaches the view model only while onResume's subscription is active, because
            // PublishRelay keeps no value for later subscribers.
            mbrRelay.accept(mbr)
        } else {
            Logger2.warn("Navigation result without mbr")
        }
    }

    /**
     * Rebuilds the saved viewport: it creates a view at the stored center with 12 as the second
     * argument, scales it by the stored scale around that same center, and returns the visible
     * rectangle, which may be null.
     */
    private fun buildDefaultMbr(): GeoRect2? {
        val mapState = mapSettingsRepository.getMapState()

        val mapViewport = downloadRepository.create(
            mapState.center, 12
        ).scaleAroundGeo(mapState.scale, mapState.center)

        return mapViewport.getVisibleRect()
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // serviceBound becomes true only for a LocalBinder. onDestroy unbinds whenever the
            // bind call registered the connection.
            if (service is MapDownloadService.LocalBinder) {
                serviceBound = true
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            serviceBound = false
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A restored instance starts with firstOpen false, so its onResume emits no initial load
        // events.
        firstOpen = savedInstanceState == null

        // Binding through the activity keeps the connection from onCreate to onDestroy, and
        // BIND_AUTO_CREATE creates the service if needed. With no activity, serviceRegistered
        // stays false.
        serviceRegistered = activity?.bindService(Intent(context, MapDownloadService::class.java), serviceConnection, Context.BIND_AUTO_CREATE) == true
    }

    override fun onDestroy() {
        if (serviceRegistered) {
            // Both flags are reset here because an explicit unbindService does not trigger
            // onServiceDisconnected.
            activity?.unbindService(serviceConnection)
            serviceRegistered = false
            serviceBound = false
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapters are fields that outlive the view. Detaching them lets the RecyclerViews
        // release them, and setupLists creates new ones for the next view.
        with(viewHolder) {
            mapList.adapter = null
            inProgressDownloads.adapter = null
        }

        bottomSheet = null
    }

    override fun onPause() {
        super.onPause()

        // clear rather than dispose, so the same CompositeDisposable still accepts the
        // subscriptions added on the next resume.
        disposables.clear()

        // Removed because onResume adds a new callback on every resume.
        sheetCallback?.let { bottomSheet?.removeBottomSheetCallback(it) }
        sheetCallback = null
    }

    override fun onResume() {
        super.onResume()

        // The rectangle comes from the nav args, else the stored map state, else a small rectangle
        // around the default center. The non-null assertion below relies on that last offsetRect
        // call returning a rectangle.
        val screenLoadEvents: Observable<MapDownloadEvent> = if (firstOpen) {
            val showUpdates = navArgs.showPackagesWithUpdates
            var mbr: GeoRect2? = null
            navArgs.initialMbr?.let {
                mbr = it.toGeoRect()
            }
            if (mbr == null) mbr = buildDefaultMbr()
            if (mbr == null) mbr =
                GeoUtils.offsetRect(MapDownloadFragment.getDefaultCenter(), 0.001)

            selectedMbr = mbr

            // Emits LoadPackagesEvent first, then RefreshEvent.
            Observable.fromArray(MapDownloadEvent.LoadPackagesEvent(mbr!!, showUpdates), MapDownloadEvent.RefreshEvent)

        } else {
            Observable.empty()
        }

        val toggleListEvent: Observable<MapDownloadEvent> = if (navArgs.showAllMapTypes) {
            Observable.just(MapDownloadEvent.ExpandAllEvent)
        } else {
            Observable.empty()
        }

        val setupForPriroVexEvent: Observable<MapDownloadEvent> = if (navArgs.isForPriroVex) {
            Observable.just(MapDownloadEvent.ResumeEvent)
        } else {
            Observable.empty()
        }

        // Updating selectedMbr as each rectangle passes through means region selection later
        // starts from the most recent one.
        val mbrChangeEvents: Observable<MapDownloadEvent> = mbrRelay.map {
            selectedMbr = it
            MapDownloadEvent.LoadPackagesEvent(it)
        }

        val listLoads = packageListAdapter.eventStream

        val updateLoads = updateListAdapter.eventStream

        // A fresh callback per resume, stored in sheetCallback for removal in onPause. Only the
        // COLLAPSED and EXPANDED states reach the relay; dragging, settling and hidden states are
        // ignored.
        bottomSheet?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        progressSheetRelay.accept(false)
                    }
                    BottomSheetBehavior.STATE_EXPANDED  -> {
                        progressSheetRelay.accept(true)
                    }
                }
            }

        }.also { sheetCallback = it })

        val progressSheetLayoutEvents: Observable<MapDownloadEvent> =
            progressSheetRelay.map { MapDownloadEvent.ToggleProgressLayoutEvent(it) }

        // throttleFirst keeps the first click in each 200 ms window, so a double tap produces one
        // event. This button maps to CloseEvent.
        val selectRegionEvents: Observable<MapDownloadEvent> = viewHolder.selectRegionButton.clicks().throttleFirst(
            200L, TimeUnit.MILLISECONDS
        ).map {
            MapDownloadEvent.CloseEvent
        }

        // Same 200 ms throttle as the region button; this one maps to BackEvent.
        val selectWaypointEvents: Observable<MapDownloadEvent> = viewHolder.selectWaypointButton.clicks().throttleFirst(
            200L, TimeUnit.MILLISECONDS
        ).map {
            MapDownloadEvent.BackEvent
        }

        // Item clicks are throttled like the buttons before the transformer drops unmapped items.
        val menuItemEvents: Observable<MapDownloadEvent> = viewHolder.navigationToolbar.itemClicks().throttleFirst(
            200L, TimeUnit.MILLISECONDS
        ).compose(mapMenuTransformer)

        val backPressEvents: Observable<MapDownloadEvent> = backPressRelay.map { MapDownloadEvent.LoadEvent }

        // All event streams go into one bindEvents call, and the returned Disposable is cleared in
        // onPause.
        disposables.add(
            viewModel.bindEvents(
                screenLoadEvents,
                mbrChangeEvents,
                listLoads,
                updateLoads,
                progressSheetLayoutEvents,
                selectRegionEvents,
                selectWaypointEvents,
                menuItemEvents,
                backPressEvents,
                setupForPriroVexEvent,
                toggleListEvent,
            )
        )

        // Observed on the main thread because renderViewState touches views. An error is only
        // logged, and it ends this subscription until the next resume.
        disposables.add(
            viewModel.viewState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::renderViewState, this::onViewStateError)
        )

        disposables.add(
            viewModel.viewEffects()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleViewEffect, this::onViewEffectError)
        )

    }

    /**
     * Applies a whole state snapshot. The four select-button views share one flag, the loading
     * group and map list are shown alternately, and the sheet is first shown or hidden, then
     * expanded or collapsed.
     */
    private fun renderViewState(viewState: MapDownloadViewState) {
        with(viewHolder) {

            viewState.title?.let {
                navigationToolbar.setTitle(it)
            }
            buttons.setVisibleOrHidden(viewState.showSelectButtons)

            selectWaypointButton.setVisibleOrHidden(viewState.showSelectButtons)

            selectRegionButton.setVisibleOrHidden(viewState.showSelectButtons)

            spaceButtons.setVisibleOrHidden(viewState.showSelectButtons)

            loadingMapsGroup.setVisibleOrHidden(viewState.showLoadingProgress)

            mapList.setVisibleOrHidden(!viewState.showLoadingProgress)

            noMapsAvailable.setText(viewState.noMapsLabel)

            noMapsAvailable.setVisibleOrHidden(viewState.showNoMapsAvailable)

            // A null value leaves the sheet's shown or hidden state unchanged.
            viewState.showProgressSheet?.let(::setCollapsedOffsetVisible)

            setSheetExpanded(viewState.expandProgressSheet)

            overviewProgress.setProgress(viewState.progressPercent)

            mapDownloadProgressLabel.setText(viewState.progressLabel)

            // An empty list keeps firstOpen true, so the next resume repeats the initial load.
            if (viewState.mapList.isNotEmpty()) {
                firstOpen = false
            }
            packageListAdapter.submitList(viewState.mapList)

            updateListAdapter.submitList(viewState.progressList)

            mapsLoaded = viewState.overrideBack
        }
    }

    private fun onViewStateError(e: Throwable) {
        Logger2.error(e, "View state error")
    }

    private fun handleViewEffect(viewEffect: MapDownloadEffect) {
        // Each effect maps to one UI action: a toast, a navigation, or a dialog that cannot be
        // cancelled.
        when (viewEffect) {
            is MapDownloadEffect.DismissEffect           -> {
                Toast.makeText(
                    context,
                    R.string.message_map_download_insufficient_disk_space,
                    Toast.LENGTH_LONG
                ).show()
            }
            is MapDownloadEffect.ShowRegionSelectionEffect -> {
                // selectedMbr is null until a rectangle has been set, in which case region
                // selection gets no starting area.
                val args = MapDownloadFragmentDirections.toSelectRegion(
                    viewEffect.needZoom,
                    selectedMbr?.toParcelableGeoRect()
                )
                findNavController().navigate(args)
            }
            is MapDownloadEffect.ShowDownloadEffect        -> {
                val args = MapDownloadFragmentDirections.toSelectWaypoint()
                findNavController().navigate(args)
            }
            MapDownloadEffect.ShowSearchEffect           -> {
                Toast.makeText(
                    context,
                    R.string.title_no_internet_connection,
                    Toast.LENGTH_LONG
                ).show()
            }
            is MapDownloadEffect.ShowHelpEffect            -> {
                val args = MapDownloadFragmentDirections.toMapHelp()
                findNavController().navigate(args)
            }
            MapDownloadEffect.ShowWaypointEffect         -> {
                // Because the dialog is not cancelable, it closes only through OK, whose handler
                // does nothing else.
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.mapDownloads_hunting_alert_title)
                    .setMessage(R.string.mapDownloads_hunting_alert_message)
                    .setPositiveButton(R.string.button_title_ok, this::onHuntingAlertOk)
                    .setCancelable(false)
                    .create()
                    .show()
            }
        }
    }

    private fun onViewEffectError(e: Throwable) {
        Logger2.error(e, "View effect error")
    }

    /**
     * Changes state only from a settled COLLAPSED or EXPANDED state. For example, expanded=true on
     * a HIDDEN or settling sheet changes nothing, and a null behavior does nothing.
     */
    private fun setSheetExpanded(expanded: Boolean) {
        if (expanded && bottomSheet?.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
        } else if (!expanded && bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Showing moves a hidden sheet to COLLAPSED, and hiding moves any sheet that is not hidden to
     * HIDDEN. Afterwards the offset view is set to match the argument, even when the sheet already
     * had the requested state.
     */
    private fun setCollapsedOffsetVisible(visible: Boolean) {
        if (visible && bottomSheet?.state == BottomSheetBehavior.STATE_HIDDEN) {
            viewHolder.bottomSheetCollapsedOffset.setVisibleOrHidden(true)
            bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (!visible && bottomSheet?.state != BottomSheetBehavior.STATE_HIDDEN) {
            viewHolder.bottomSheetCollapsedOffset.setVisibleOrHidden(false)
            bottomSheet?.state = BottomSheetBehavior.STATE_HIDDEN
        }
        viewHolder.bottomSheetCollapsedOffset.setVisibleOrHidden(visible)
    }

    /**
     * Saved under KEY_BOTTOM_SHEET_STATE, which onViewCreated reads back on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        bottomSheet?.let {
            outState.putParcelable(
                "KEY_BOTTOM_SHEET_STATE",
                it.onSaveInstanceState(viewHolder.coordinator, viewHolder.bottomSheet)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupLists()

        // Must precede setCollapsedOffsetVisible below, which reads bottomSheet. With it still
        // null, that call would toggle only the offset view.
        bottomSheet = BottomSheetBehavior.from(viewHolder.bottomSheet)

        // On a fresh screen, the initial sheet visibility comes from the nav args; on recreation,
        // the saved behavior state is restored instead.
        if (savedInstanceState == null) {
            setCollapsedOffsetVisible(navArgs.showProgressInitially)
        } else {
            savedInstanceState.getParcelable<Parcelable>("KEY_BOTTOM_SHEET_STATE")?.let {
                bottomSheet?.onRestoreInstanceState(viewHolder.coordinator, viewHolder.bottomSheet, it)
            }
        }
    }

    /**
     * Both adapters get the same view type, chosen by showPackagesWithUpdates. New adapters are
     * made for each view, so onResume must read eventStream after this has run.
     */
    private fun setupLists() {
        val viewType = if (navArgs.showPackagesWithUpdates) {
            DownloadFragmentViewType.AvailableUpdates
        } else {
            DownloadFragmentViewType.DownloadPackages
        }
        packageListAdapter = MapDownloadListAdapter(requireContext(), viewType)
        updateListAdapter = MapDownloadListAdapter(requireContext(), viewType)

        with(viewHolder) {
            mapList.adapter = packageListAdapter

            inProgressDownloads.adapter = updateListAdapter
            inProgressDownloads.layoutManager = LinearLayoutManager(requireContext())

            // One divider drawable is shared by both lists. If it fails to load, neither list gets
            // dividers.
            AppCompatResources.getDrawable(requireContext(), R.drawable.list_divider)?.let {

                mapList.addItemDecoration(ItemDividerDecoration(it, false))
                inProgressDownloads.addItemDecoration(ItemDividerDecoration(it, false))
            }

            navigationToolbar.setNavigationOnClickListener(::onNavigationClick)

            // The menu and the tap-to-expand listener exist only when isForPriroVex is false. When
            // it is true, menuItemEvents never emits.
            if (!navArgs.isForPriroVex) {
                navigationToolbar.inflateMenu(R.menu.map_list_menu)
                totalProgressLayout.setOnClickListener(::onExpandClick)
            } else {
                navigationToolbar.setBackgroundResource(R.color.app_widget_background)
            }
        }

        setHasOptionsMenu(true)
    }

    private fun onNavigationClick(view: View) {
        handleBackPress2()
    }

    /**
     * With isForPriroVex, the press goes to the parent if it is a BackPressHandler, and nothing
     * happens otherwise. In all other cases the activity handles it.
     */
    private fun handleBackPress2() {
        if (navArgs.isForPriroVex) {
            (parentFragment as? BackPressHandler)?.handleBackPress()
        } else {
            activity?.onBackPressed()
        }
    }

    private fun onExpandClick(view: View) {
        setSheetExpanded(true)
    }

    private fun onHuntingAlertOk(dialog: DialogInterface, which: Int) {

    }

    /**
     * Reflects overrideBack from the most recently rendered state.
     */
    override fun overridesBackPress(): Boolean {
        return mapsLoaded
    }

    override fun handleBackPress() {
        // Delivered only while onResume's subscription is active. A press made while paused is
        // dropped by the relay.
        backPressRelay.accept(Unit)
    }

    /**
     * resolveMenuItem searches these entries by itemId to map toolbar ids to events.
     */
    enum class MapDownloadMenuItem(@IdRes val itemId: Int) {
        MapHelp(R.id.mapHelp),
    }
}
