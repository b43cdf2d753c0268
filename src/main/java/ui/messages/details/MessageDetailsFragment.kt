/*
 * Shows one message: a small map centred on the message location, a list of formatted detail
 * fields, and toolbar actions to forward or delete. The message is either observed from the
 * database by the uuid navigation argument or, when the arguments carry a model, built from those
 * arguments. Every input (message, thread addresses, unit preferences, device name) is folded into
 * one MessageDetailsState held in a BehaviorRelay, and Rx streams combine that relay with map
 * layout and device lists to render the map and rebuild the field list. Subscriptions are made in
 * onResume and cleared in onPause, the state survives recreation through the saved-instance
 * Bundle, and deletion runs in a coroutine bound to a Job that onDestroy cancels.
 */
package ui.messages.details

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.garmin.android.apps.explore.R
import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.jakewharton.rxbinding3.view.layoutChanges
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Predicate
import io.reactivex.Observable as Observables
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Date
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import app.map.MapStateStore
import app.details.DataFieldListBuilder
import app.details.DetailsFieldsAndItems
import app.details.DetailsFormatters
import app.details.DetailsMenuController
import app.details.applyMapSize
import app.details.DetailsMenuController.Companion.setMenuItemsVisibility
import dr.OptionalValue
import dr.toOptionalValue
import optional.valueOrNull
import app.devicefeatures.toParcelableUnitId
import app.devicefeatures.toUnitId
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.map2.MessageAnnotationProvider
import app.navigation.NavigationMasterViewModelFactory
import app.map.download.BackPressHandler
import dagger.android.DispatchingAndroidInjector
import app.devices2.CombinedExploreDeviceDatabaseRecords
import app.devices2.DeviceListRepository
import app.mapsettings.MapSettingsViewModelFactory
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.MapView
import geo3.MapViewFactory
import geo3.getScale
import geo3.toDatum
import geo.toDistance
import geo3.toGeoDatum
import geo3.toGeoPoint2dDegrees
import geo.toParcelableGeoPoint
import geo.toParcelableLength
import geo.toParcelableGeoRect
import geo.toParcelableSpeed
import geo.toSpeed
import app.units.UnitPreferences
import app.bearing.format.CoordinateFormatter
import app.bearing.format.ElevationFormatter
import qs.Distance
import units.MetersPerSecond
import ui.details.DataFieldAdapterModel
import ui.details.DataFieldModelData
import ui.details.DetailsFieldListAdapter
import ui.details.DetailsItem
import ui.map.MapAnnotationObserver
import ui.map.MapFragment
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewArguments
import ui.map.MapViewConfiguration
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import ui.messages.MessagesDataSource
import ui.messages.models.AddressModel
import ui.messages.models.MessageItemModel
import ui.navigationv2.model.NavigationItem
import ui.navigationv2.model.NavigationStarterSource
import ui.navigationv2.util.NavigationCapableDevicesHelper
import ui.navigationv2.util.NavigationStartActionHandler
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum
import ui.settings.units.DistanceSystem
import ui.stringformat.SpeedFormatter
import logging.Logger2
import app.ui.support.fragmentViewBinding
import androidx.navigation.fragment.findNavController
import app.ui.support.setVisibleOrHidden
import messagedetails.DeleteMessageDialogFragment
import messagedetails.MessageDetailsFragmentArgs
import messagedetails.MessageDetailsFragmentDirections
import app.binding.MapBinding as DetailsActivityBinding
import injection.messages.NewMessageFragmentArgs
import device.unit.UnitId
import device.unit.unitIdFromLong
import base.BaseFragment

/**
 * Acts as its own coroutine scope, supplies the MessageDetails map configuration to the map host,
 * and takes over back presses when opened from a deep link.
 */
class MessageDetailsFragment :
    BaseFragment(R.layout.details_activity),
    MapConfigProvider,
    CoroutineScope,
    BackPressHandler {

    /**
     * These lateinit collaborators must be assigned before onCreate, onViewCreated and onResume
     * read them, otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var messagesDataSource: MessagesDataSource
    lateinit var messagesDao: MessagesDao
    lateinit var mapSettingsSource: UnitPreferences
    lateinit var speedFormatter: SpeedFormatter
    lateinit var elevationFormatter: ElevationFormatter
    lateinit var coordinateFormatter: CoordinateFormatter
    lateinit var routeBuilder: DispatchingAndroidInjector<Any>

    lateinit var mapController: MapStateStore

    lateinit var annotationObserver: MapAnnotationObserver
    lateinit var lineObserver: MapLineObserver
    lateinit var mapLines: MapLines
    lateinit var mapActionDispatcher: MessageAnnotationProvider
    lateinit var mapItemFactory: MapViewFactory
    lateinit var mapLifecycleHelper: MapHostObserverFactory
    lateinit var displayFormatters: DetailsFormatters
    private val views by fragmentViewBinding(DetailsActivityBinding::bind)
    private var mapItem: MapView? = null // Set in renderMap(), used to open the full map on map click

    /**
     * Parent of every coroutine started through this scope; cancelling it in onDestroy cancels any
     * delete still in flight.
     */
    private val coroutineJob = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + coroutineJob

    /**
     * Single source of truth for the screen. BehaviorRelay replays its latest value, so each
     * stream subscribed in onResume sees the current state at once. Handlers read value with !!,
     * so onCreate must seed it before onResume runs.
     */
    private val stateRelay = BehaviorRelay.create<MessageDetailsState>()
    private val disposables = CompositeDisposable()
    /**
     * Bound to the toolbar in onViewCreated; its itemClicks stream feeds onDetailsItemClicked.
     */
    private val itemClicks = DetailsMenuController()

    /**
     * Set only on the database path. Null selects the deep link branch in onResume and is replaced
     * by a random UUID on delete.
     */
    private var messageUuid: UUID? = null
    /**
     * Assigned in onViewCreated, which runs before onResume subscribes to its buttonClicks.
     */
    lateinit var fieldListAdapter: DetailsFieldListAdapter
    private val mapViewConfigurationValue: MapViewConfiguration = MapViewConfiguration.MessageDetails

    private val navArgsLazy: MessageDetailsFragmentArgs by navArgs()

    /**
     * Activity-scoped, so the map settings screens share the same instance; the factory field must
     * be set before the first access.
     */
    private val mapSettingsViewModelLazy by activityViewModels<MapSettingsSharedViewModel> { mapSettingsViewModelFactory.create(mapController) }

    lateinit var mapSettingsViewModelFactory: MapSettingsViewModelFactory
    lateinit var navigationMasterViewModelFactory: NavigationMasterViewModelFactory
    /**
     * Activity-scoped as well; it receives the navigate button clicks from onFieldButtonClicked.
     */
    private val navigationMasterViewModelLazy by activityViewModels<NavigationMasterFragmentViewModel> { navigationMasterViewModelFactory.createViewModelFactory() }

    lateinit var navigationCapableDevicesHelper: NavigationCapableDevicesHelper
    lateinit var navigationStartActionHandler: NavigationStartActionHandler
    lateinit var deviceListSource: DeviceListRepository

    /**
     * When true, handleBackPress finishes the whole activity instead of popping the navigation
     * stack, because a deep-linked screen has nothing beneath it to return to.
     */
    override fun overridesBackPress(): Boolean = isFromDeepLink()

    override fun handleBackPress() {
        // Handle this event ourselves by just finishing the activity.
        activity?.finish()
    }

    fun isFromDeepLink(): Boolean = fromDeepLinkLazy

    /**
     * Computed once from the arguments: the screen counts as deep-linked exactly when a model was
     * passed.
     */
    private val fromDeepLinkLazy by lazy {
        // if model, came from deep link
        navArgsLazy.model != null
    }

    // region Boilerplate

    override val mapViewConfiguration: MapViewConfiguration get() = mapViewConfigurationValue

    /**
     * Seeds the state relay before any subscription exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isFromDeepLink()) {
            // UUID.fromString throws IllegalArgumentException if the uuid argument is not a
            // well-formed UUID string.
            messageUuid = UUID.fromString(navArgsLazy.uuid)
        }
        // A fresh start begins with all six state fields null. A restore expects the state saved
        // in onSaveInstanceState, and !! throws if the key is absent.
        if (savedInstanceState == null) {
            stateRelay.accept(MessageDetailsState(null, null, null, null, null, null))
        } else {
            stateRelay.accept(savedInstanceState.getParcelable<MessageDetailsState>(MESSAGE_DETAILS_STATE)!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops coroutines only when the fragment itself is destroyed, not merely its view.
        coroutineJob.cancel()
    }

    override fun onPause() {
        super.onPause()
        // clear() disposes every subscription but leaves the CompositeDisposable usable, so
        // onResume can add new ones on the next resume.
        disposables.clear()
    }

    /**
     * Rebuilds every subscription on each resume. Each stream either writes into the state relay
     * or renders from it.
     */
    override fun onResume() {
        super.onResume()

        // Choose one path for loading the message: from the database or from the deep link arguments.
        messageUuid?.let { messageUuid ->
            val messageObserver = messagesDataSource.observeMessage(messageUuid)
                .replay(1)
                .refCount()

            // Update state when the message changes
            disposables.add(messageObserver
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onMessageLoaded(it) })

            // Load the addresses of the message's thread
            disposables.add(messageObserver
                .flatMap { messagesDataSource.observeThreadAddresses(it.threadUuid) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onAddressesChanged(it) })
        } ?: run {
            // Deep link path: the message is built from the navigation arguments.
            val messageItemModel = navArgsLazy.toMessageItemModel()
            // Merges the argument-built model into the seeded state. The error branch only logs,
            // since onCreate always accepts a value first.
            stateRelay.value?.let {
                stateRelay.accept(it.copy(messageItemModel = messageItemModel))
            } ?: Logger2.error("Unexpectedly null BehaviorRelay")

            // With no model or no point, the empty GeoUtils location is used as the filter
            // position.
            val messageLocation = messageItemModel?.point?.toGeoPoint2dDegrees() ?: GeoUtils.empty
            // The deep link path filters map annotations to this single location. The database
            // path instead filters by thread in onMessageLoaded.
            mapActionDispatcher.setFilter(MessageAnnotationProvider.MessageFilter.ShowSelectedMessageLocation(messageLocation))
        }

        // Track unit format changes
        disposables.add(
            mapSettingsSource.distanceSystemObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { distanceSystem ->
                    onDistanceSystemChanged(distanceSystem)
                }
        )

        // Coordinate format updates go through onCoordinateFormatChanged, which emits only when
        // the value differs.
        disposables.add(
            mapSettingsSource.coordinateFormatObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { coordinateFormat ->
                    onCoordinateFormatChanged(coordinateFormat)
                }
        )

        // Datum updates are converted to a geo datum before being compared and stored.
        disposables.add(
            mapSettingsSource.datumObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { datum ->
                    onDatumChanged(datum)
                }
        )

        // Only states that already hold a message may drive map rendering.
        val messageObservable = stateRelay
            .filter { hasMessage(it) }

        // takeUntil with a predicate emits the first layout change where the map has a non-zero
        // size, then completes. combineLatest keeps that last Unit, so later states with a message
        // still reach renderMap.
        val mapSizeObservable = views.map.layoutChanges()
            .takeUntil(Predicate { isMapSized(it) })

        // Need to wait for messageItemModel and map to both be available before we can configure map
        disposables.add(Observables
            .combineLatest(messageObservable, mapSizeObservable) { state: MessageDetailsState, layoutChange: Unit -> combineState(state, layoutChange) }
            .subscribe({ renderMap(it) }, { onRenderError(it) }))

        // Resolves the device's display name from the device list and the message's unit id.
        // distinctUntilChanged recomputes the name only when the unit id or the device list
        // actually changes.
        disposables.add(Observables
            .combineLatest(
                deviceListSource.observeDeviceInfos(),
                stateRelay.map { extractUnitId(it) }.distinctUntilChanged()
            ) { deviceList: List<CombinedExploreDeviceDatabaseRecords>, unitId: OptionalValue<UnitId> -> findDeviceDisplayName(deviceList, unitId) }
            .subscribe({
                // Writing the name back into the relay emits a new state. This does not loop,
                // because the unit id is unchanged and distinctUntilChanged drops it.
                onDeviceNameChanged(it)
            }, ::logError))

        // Pairs each state with whether any navigation-capable device exists. The filter holds
        // back rendering until distance system, coordinate format and datum have all arrived. For
        // example, while geoDatum is still null, isStateComplete returns false and the field list
        // stays untouched.
        val appliedUnitChanges = Observables.combineLatest(
            stateRelay,
            navigationCapableDevicesHelper.getNavigationCapableDevices().map { it.isNotEmpty() }
        ) { state: MessageDetailsState, hasNavigationCapableDevices: Boolean ->
            state to hasNavigationCapableDevices
        }
            .filter { isStateComplete(it) }
            .map { buildViewState(it) }
            .observeOn(AndroidSchedulers.mainThread())

        // The view state is applied on the main thread because of the observeOn above.
        disposables.add(appliedUnitChanges
            .subscribe { applyViewState(it) })

        // Subscribe to Details top bar button clicks
        disposables.add(itemClicks.itemClicks
            .subscribe { onDetailsItemClicked(it) })

        // Subscribe to Button Clicks
        disposables.add(fieldListAdapter.buttonClicks
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onFieldButtonClicked(it) })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stores the whole current state; onCreate reads it back under the same key.
        outState.putParcelable(MESSAGE_DETAILS_STATE, stateRelay.value)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sizes the map before layout; layoutChanges in onResume waits for that size to become
        // non-zero.
        applyMapSize(views, resources)

        // Created per view because it takes viewLifecycleOwner; it is registered as a lifecycle
        // observer below.
        navigationStartActionHandler = NavigationStartActionHandler(
            this,
            viewLifecycleOwner,
            navigationMasterViewModelLazy,
            NavigationStarterSource.DetailsPage
        )

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed even
        // if the fragment remains.
        viewLifecycleOwner.lifecycle.apply {
            addObserver(mapLifecycleHelper.createObserver(views.map, mapController))
            addObserver(lineObserver)
            addObserver(annotationObserver)
            addObserver(navigationStartActionHandler)
        }

        views.map.setOnClickListener {
            onMapClicked(it)
        }

        itemClicks.setupMenu(views.toolbar)

        views.toolbar.title = getString(R.string.button_title_details)
        views.toolbar.setNavigationOnClickListener { onNavigateUp(it) }
        views.mapsButton.setOnClickListener { onMapSettingsClicked(it) }

        // Must run here, before onResume subscribes to the adapter's buttonClicks.
        fieldListAdapter = DetailsFieldListAdapter.attachTo(views.fields, 2, false)

        // Every non-null page state pushed into the shared view model leads to a navigation in
        // onMapSettingsChanged.
        mapSettingsViewModelLazy.pageState
            .observe(viewLifecycleOwner) { onMapSettingsChanged(it) }
    }

    // region resource actions

    private fun onMapClicked(view: View) {
        // Clicks before renderMap has created a MapView are ignored. Afterwards the full map opens
        // at the current centre and scale.
        val item: MapView = mapItem ?: return
        MapFragment.start(requireActivity(), MapViewArguments(item.mapCenter.toParcelableGeoPoint(), item.getScale()))
    }

    private fun onNavigateUp(view: View) {
        activity?.onBackPressed()
    }

    private fun onMapSettingsClicked(view: View) {
        // The page is not opened directly; the pageState observer set up in onViewCreated performs
        // the navigation.
        mapSettingsViewModelLazy.pushPage(MapSettingsPageState.MapsSettings())
    }

    private fun onMapSettingsChanged(pageState: MapSettingsPageState?) {
        // Navigation happens only once a map has been rendered, since the visible rectangle
        // becomes the settings screen's bounds.
        val locationPoint = mapItem?.getVisibleRect()
        if (locationPoint != null && pageState != null) {
            findNavController().navigate(
                MessageDetailsFragmentDirections
                    .actionToMapSettings(
                        mbr = locationPoint.toParcelableGeoRect(),
                        state = pageState
                    )
            )
        }
    }

    // endregion

    // region state accept

    private fun onAddressesChanged(addresses: List<AddressModel>) {
        // A new state is emitted only when the addresses compare unequal, so repeated identical
        // lists do not rebuild the field list.
        if (stateRelay.value!!.addresses != addresses) {
            stateRelay.value?.let { stateRelay.accept(it.copy(addresses = addresses)) }
                ?: Logger2.error("Unexpectedly null BehaviorRelay")
        }
    }

    private fun onDistanceSystemChanged(distanceSystem: DistanceSystem) {
        // Same pattern as onAddressesChanged: emit only on change.
        if (stateRelay.value!!.distanceSystem != distanceSystem) {
            stateRelay.value?.let { stateRelay.accept(it.copy(distanceSystem = distanceSystem)) }
                ?: Logger2.error("Unexpectedly null BehaviorRelay")
        }
    }

    private fun onCoordinateFormatChanged(coordinateFormat: CoordinateFormat) {
        if (stateRelay.value!!.coordinateFormat != coordinateFormat) {
            stateRelay.value?.let { stateRelay.accept(it.copy(coordinateFormat = coordinateFormat)) }
                ?: Logger2.error("Unexpectedly null BehaviorRelay")
        }
    }

    private fun onDatumChanged(datum: Datum) {
        // The state stores the converted geo datum, so the comparison is done after toGeoDatum as
        // well.
        if (stateRelay.value!!.geoDatum != datum.toGeoDatum()) {
            stateRelay.value?.let { stateRelay.accept(it.copy(geoDatum = datum.toGeoDatum())) }
                ?: Logger2.error("Unexpectedly null BehaviorRelay")
        }
    }

    // endregion

    // region render actions

    private fun renderMap(state: MessageDetailsState) {
        // If location is not available, hide the map and return
        if (state.messageItemModel?.point == null) {
            // With no point, the map stays hidden and the previous mapItem is kept.
            views.map.setVisibleOrHidden(false)
            return
        }
        views.map.setVisibleOrHidden(true)

        // Change map projection
        val messageLocation = state.messageItemModel!!.point!!
        // The null check above guarantees both the model and its point here.
        val mapPoint = messageLocation.toGeoPoint2dDegrees()
        // A new MapView centred on the message is built on every call and replaces the store's
        // projection.
        val newMap = mapItemFactory.create(mapPoint, 12)
        mapController.setProjection(newMap)
        // Kept so map clicks and the settings screen can read the current centre, scale and
        // visible area.
        mapItem = newMap
    }

    private fun onDetailsItemClicked(item: DetailsItem?) {
        when (item) {
            DetailsItem.FORWARD -> {
                // Fetch the currently viewed message details
                val messageItemModel = stateRelay.value!!.messageItemModel ?: return

                // Use the actual message content, falling back to the preset message text.
                val contents = messageItemModel.contents?.takeUnless { it.isEmpty() }
                // Empty contents fall through to the preset: for contents "" and presetId 3,
                // takeUnless yields null and the preset format string with 3 is used. If both are
                // missing, forwardContent is null.
                val forwardContent = contents ?: messageItemModel.presetId?.let { presetId ->
                    resources.getString(R.string.label_preset_message_default_content_format, presetId)
                }

                findNavController().navigate(
                    MessageDetailsFragmentDirections.actionToNewMessage(messageContent = forwardContent)
                )
            }
            DetailsItem.DELETE -> {
                // Only shows the confirmation dialog; the delete itself happens in
                // deleteMessageConfirmed.
                DeleteMessageDialogFragment.newInstance().show(childFragmentManager, "DELETE_MESSAGE_TAG")
            }
            else -> {}
        }
    }

    private fun onFieldButtonClicked(buttonClick: DetailsFieldListAdapter.ButtonClick?) {
        when (buttonClick) {
            DetailsFieldListAdapter.ButtonClick.NAVIGATE -> {
                // Navigation needs both a loaded model and a point. Otherwise the click is
                // ignored.
                val messageItemModel = stateRelay.value!!.messageItemModel ?: return
                val point = messageItemModel.point ?: return

                navigationMasterViewModelLazy.handleNavigationButtonClick(
                    NavigationItem.FixedPosition(point),
                    NavigationStarterSource.DetailsPage
                )
            }
            else -> {}
        }
    }

    // endregion

    // region common stream calls

    /**
     * Callback with a newly loaded [MessageItemModel]. This may happen multiple times, for example if
     * the model is edited.
     */
    private fun onMessageLoaded(messageItemModel: MessageItemModel) {
        // Emits only on change, but the thread filter below is set on every emission.
        if (stateRelay.value!!.messageItemModel != messageItemModel) {
            stateRelay.value?.let { stateRelay.accept(it.copy(messageItemModel = messageItemModel)) }
                ?: Logger2.error("Unexpectedly null BehaviorRelay")
        }

        // Restricts map annotations to the message's thread.
        mapActionDispatcher.setFilter(
            MessageAnnotationProvider.MessageFilter.ShowSelectedThread(messageItemModel.threadUuid)
        )
    }

    /**
     * Whether the state holds a message.
     */
    private fun hasMessage(state: MessageDetailsState): Boolean {
        return state.messageItemModel != null
    }

    /**
     * Called by RxJava to verify that the MapView has been laid out with a size.
     */
    private fun isMapSized(n: Unit): Boolean {
        return views.map.width > 0 && views.map.height > 0
    }

    /**
     * Drops the layout signal, so renderMap receives the latest state that holds a message.
     */
    private fun combineState(details: MessageDetailsState, n: Unit): MessageDetailsState {
        return details
    }

    private fun onRenderError(e: Throwable) {
        Logger2.exception(e)
    }

    private fun extractUnitId(state: MessageDetailsState): OptionalValue<UnitId> {
        // Wrapped in OptionalValue because RxJava 2 streams cannot emit null. A missing model or
        // unit id becomes an empty value.
        return state.messageItemModel?.deviceUnitId?.toUnitId().toOptionalValue()
    }

    /**
     * Called by RxJava when the device list or unitId changes. Finds the friendly name of the device
     * with the given unitId.
     */
    private fun findDeviceDisplayName(
        deviceList: List<CombinedExploreDeviceDatabaseRecords>,
        unitId: OptionalValue<UnitId>
    ): OptionalValue<String> {
        // Takes the first record with a matching unit id. The name comes from the registered
        // nickname, else the first connect record's product name, else the paired display name. If
        // none is found, the result is empty.
        val displayName = deviceList
            .firstOrNull { it.exploreRegistered.unitId == unitId.valueOrNull() }
            ?.let { it.exploreRegistered.nickname ?: it.connect.firstOrNull()?.productDisplayName ?: it.paired?.displayName }
        return displayName.toOptionalValue()
    }

    private fun onDeviceNameChanged(deviceName: OptionalValue<String>) {
        // Accepts unconditionally, without an equality check, so every name emission re-emits the
        // state.
        stateRelay.value?.copy(deviceFriendlyName = deviceName.valueOrNull())
            ?.let { stateRelay.accept(it) }
            ?: Logger2.error("Unexpectedly null BehaviorRelay")
    }

    private fun logError(e: Throwable) {
        Logger2.exception(e)
    }

    /**
     * Only the three unit preferences are checked. The navigation flag and even a missing message
     * do not block rendering; fields are then built from null values.
     */
    private fun isStateComplete(pair: Pair<MessageDetailsState, Boolean>): Boolean {
        val state = pair.first
        return state.distanceSystem != null && state.coordinateFormat != null && state.geoDatum != null
    }

    /**
     * The builder appends rows into dataFieldList in call order, and that order is the order shown
     * by the adapter.
     */
    private fun buildViewState(pair: Pair<MessageDetailsState, Boolean>): DetailsFieldsAndItems {
        val state = pair.first
        val hasNavigationCapableDevices = pair.second
        val messageItemModel = state.messageItemModel
        val addressList = state.addresses
        val dataFieldList = arrayListOf<DataFieldAdapterModel>()

        val builder = DataFieldListBuilder(
            displayFormatters.context,
            displayFormatters.resources,
            displayFormatters.coordinateFormatter,
            displayFormatters.elevationFormatter,
            displayFormatters.speedFormatter,
            displayFormatters.distanceFormatter,
            displayFormatters.bearingFormatter,
            displayFormatters.dateFormatter,
            displayFormatters.collectionFormatter,
            displayFormatters.durationFormatter,
            displayFormatters.addressListTextHelper,
            displayFormatters.lanviMexStringFormatter,
            null,
            state.coordinateFormat,
            state.geoDatum?.toDatum(),
            state.distanceSystem,
            true,
            dataFieldList
        )

        // The navigate button needs a location and at least one navigation-capable device.
        if (messageItemModel?.point != null && hasNavigationCapableDevices) {
            builder.addActionButtons(DataFieldModelData.ActionButtonData.ActionButtonType.NAVIGATE)
        }
        if (addressList != null) {
            when (messageItemModel?.category) {
                // Category 0 (sent) lists recipients (the emergency response address for an
                // emergency message). Category 1 (received) shows the thread's first address as
                // the sender, and any other category adds no address row.
                0 -> builder.addTo(navArgsLazy.isEmergencyMessage, addressList)
                1 -> builder.addFrom(addressList)
                else -> {} // Do nothing
            }
        }
        // Received time wins. For example, a message with no receivedDate shows its creationDate.
        builder.addTime(messageItemModel?.receivedDate ?: messageItemModel?.creationDate)
        // A null friendly name is passed through unchanged to the builder.
        builder.addDevice(state.deviceFriendlyName)
        builder.addCoordinateDisplay(messageItemModel?.point?.toGeoPoint2dDegrees())
        builder.addSpeed(messageItemModel?.speed?.toSpeed(), SpeedFormatter.SpeedDecimalFormat.OneDecimal)
        builder.addElevation(messageItemModel?.elevation?.toDistance())
        builder.addMessage(messageItemModel?.contents, messageItemModel?.presetId)

        // A deep-linked message is not in the app database, so forward and delete are not offered.
        val detailsItemList = if (isFromDeepLink()) emptyList() else listOf(DetailsItem.FORWARD to true, DetailsItem.DELETE to true)

        // The map settings button is shown only when the message has a location.
        return DetailsFieldsAndItems(dataFieldList, detailsItemList, messageItemModel?.point != null)
    }

    private fun applyViewState(state: DetailsFieldsAndItems) {
        // Replaces the whole list on every state change.
        fieldListAdapter.submitWithDividers(state.dataFieldList)
        views.toolbar.setMenuItemsVisibility(state.detailsItemList)
        views.mapsButton.setVisibleOrHidden(state.isMapButtonVisible)
    }

    // endregion

    fun deleteMessageConfirmed() {
        // Runs on the main dispatcher, so the Toast and navigation calls below are made from the
        // main thread.
        launch {
            // On the deep link path messageUuid is null, and a freshly generated UUID is passed
            // instead.
            if (!messagesDataSource.deleteMessage(messageUuid ?: UUID.randomUUID())) {
                Toast.makeText(requireContext(), R.string.message_delete_message_error, Toast.LENGTH_SHORT)
                    .show()
            }

            // The screen is left whether or not the delete succeeded.
            findNavController().navigateUp()
        }
    }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and onCreate.
         */
        private const val MESSAGE_DETAILS_STATE = "MESSAGE_DETAILS_STATE"

        /**
         * Builds a message from deep link arguments. Since the message is not in the app database,
         * its ids are random.
         */
        fun MessageDetailsFragmentArgs.toMessageItemModel(): MessageItemModel? {
            // Returns null on the database path, where no model was passed in the arguments.
            val messageFieldData = model ?: return null
            val uuid = UUID.randomUUID()
            val threadUuid = UUID.randomUUID()
            // The timestamp goes to Date(long), which counts milliseconds since the epoch.
            val dateTime = Date(messageFieldData.timestamp)
            val unitId = UnitId.unitIdFromLong(messageFieldData.unitId).toParcelableUnitId()
            val content = messageFieldData.content
            val point = GeoPoint2dDegrees(messageFieldData.latitude, messageFieldData.longitude).toParcelableGeoPoint()
            // Speed and elevation are optional; when absent, the matching detail rows receive
            // null.
            val speed = messageFieldData.speed
                ?.let { MetersPerSecond(it.toDouble() * 1.0).toParcelableSpeed() }
            val length = messageFieldData.elevation
                ?.let { Distance(it.toDouble() * 1.0).toParcelableLength() }
            // Fields the arguments do not carry are filled with null or false. The deep link path
            // never loads thread addresses, so state.addresses stays null and buildViewState adds
            // no address row.
            return MessageItemModel(
                uuid,
                threadUuid,
                0,
                dateTime,
                null,
                null,
                unitId,
                content,
                null,
                point,
                speed,
                length,
                null,
                false,
                null
            )
        }
    }
}
