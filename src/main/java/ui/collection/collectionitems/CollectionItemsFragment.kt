/*
 * Shows the items of one scope (a single collection, the unorganized items, the duplicates, or the
 * whole library) as a tabbed, sortable and selectable list, with a map fitted to the collection's
 * bounds and toolbar actions for delete, rename, export, add and playback. All UI state lives in
 * one CollectionItemsState held by stateRelay, while itemsRelay holds the loaded item list and
 * selectedItemsRelay holds the items already in the add-to target collection. Rx chains built in
 * onResume combine these three streams to drive the adapter, the tabs, the checkbox and the menus,
 * and onPause clears them again. onCreate must run first because it fixes the scope and seeds the
 * state, and onViewCreated must run before onResume because it looks up the menu items those
 * chains write to. Each user action copies the current state with a change and pushes it back into
 * stateRelay, so every dependent view updates from the same place.
 */
package ui.collection.collectionitems

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import analytics4.EventTracker
import app.settings2.AppPreferences
import collectioninfo.CollectionInfo
import logging.Logger2
import base.BaseFragment
import app.collections2.CollectionDeleteDialogFragment
import app.collections2.RenameCollectionDialogFragment
import app.collection.mapping.CollectionItemMapper
import app.collection.mapping.CollectionItemsFragmentArgs
import app.collection.mapping.CollectionItemsDirections
import app.collection.mapping.GpxImportDialogFragment
import app.collection.mapping.RemoveFromCollectionDialogFragment
import app.collection.mapping.toNavigationRoute
import app.collection.mapping.byColorComparator
import app.collection.mapping.byDateComparator
import app.collection.mapping.byDistanceComparator
import app.collection.mapping.byNameComparator
import app.collection.mapping.byActivityNameComparator
import app.collection.mapping.byTypeComparator
import app.collection.mapping.toUuidAndItemType
import app.details.MapInsets
import app.dialog.CollectionNameResolver
import app.library.entity.CollectionDao
import app.library.entity.DeleteDao
import app.library.entity.LibraryDao
import app.library.entity.LineDao
import app.library.entity.TransactionValueStore
import app.map.MapViewModel
import app.map.RegionSettingsSource
import app.map.pairWithPrevious
import app.map2.LineAnnotationSource
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.playservices.processSafely
import app.sync.model.wrapInOptional
import app.units.UnitPreferences
import library.CollectionSortPreferences
import library.LibraryLineMapper
import library.forModel
import library.getBounds
import library.postCollectionEvent
import library.toCoordinates
import linedata.LineDataStore
import ui.collection.TristateCheckboxDrawables
import com.garmin.android.apps.explore.R
import app.binding.ItemSelectionBinding
import com.garmin.explore.assets.Activity
import com.garmin.explore.library.datastore.LineType
import com.garmin.sync.TransactionKey
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxrelay2.BehaviorRelay
import devicefeatures.DeviceCapabilities
import app.library.entity.LineEntity
import app.library.entity.WaypointEntity
import geo3.GeoRect2
import geo3.GeoUtils
import geo3.MapView
import geo3.Rect2
import geo3.convertTo
import geo3.deflate
import geo3.fitGeoRectToCopy
import geo3.getScale
import geo3.mergeMbrs
import geo3.rectCenter
import geo.toGeoPoint2d
import geo.toParcelable
import geomath.GeoCoordinateSystem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.UUID
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.rx2.rxSingle
import location.ExploreLocationManager
import logging.logException as logError
import share.createCollectionShareIntent
import share.createShareChooser
import share.createShareReceiverIntentSender
import ui.collection.CollectionOrAllName
import ui.collection.CollectionUtils
import ui.collection.library.TalbeRenManager
import ui.collection.library.addfrom.LibraryAddFromFragment
import ui.collection.library.addto.LibraryAddToFragment
import ui.feedback.FeedbackTriggersRepository
import ui.gpx.GpxFeature
import ui.map.ChinaMapModeSettingsRepository
import ui.map.MapAnnotationObserver
import ui.map.MapFragment
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewArguments
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints
import ui.stringformat.CollectionFormatter
import androidx.navigation.fragment.findNavController
import app.ui.support.setVisibleOrHidden as setVisibleOrGone
import app.ui.support.tintCompoundDrawables
import app.ui.support.fragmentViewBinding
import com.jakewharton.rxbinding3.view.layoutChanges

/**
 * Supplies the map configuration through mapViewConfiguration and receives callbacks from the
 * collection-delete dialog (onCollectionDelete) and the GPX import result dialog (onDismissed).
 */
class CollectionItemsFragment :
    BaseFragment(R.layout.collection_items_fragment),
    MapConfigProvider,
    CollectionDeleteDialogFragment.CollectionDeleteListener,
    GpxImportDialogFragment.DismissListener {

    /**
     * Bound through fragmentViewBinding, so the binding is only usable while the view exists;
     * onDestroyView detaches the list adapter from it.
     */
    private val views by fragmentViewBinding(ItemSelectionBinding::bind)
    /**
     * Tells the map host which preset to use for this screen's embedded map.
     */
    override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.CollectionDetails

    /**
     * Single source of truth for category, mode, sort, user location and selected UUIDs; every
     * change is a copy of the current value pushed back, and handlers read it synchronously
     * through value, which is set in onCreate before any reader runs.
     */
    private val stateRelay = BehaviorRelay.create<CollectionItemsState>()
    /**
     * Holds every subscription made in onResume; onPause clears it, so each resume builds the
     * chains again from the relays' latest values.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds only the GPX import result chain started in onCreate, so it survives pause and resume
     * and is cleared in onDestroy.
     */
    private val destroyDisposables = CompositeDisposable()
    /**
     * Latest item list for the scope; as a BehaviorSubject it replays the current list to each new
     * subscriber, and combineLatest chains that include it stay silent until the first list
     * arrives.
     */
    private val itemsRelay = BehaviorSubject.create<List<CollectionItemModel>>()
    /**
     * Items already present in the add-to target collection; they are shown disabled, are dropped
     * from the selection, and are skipped by clicks and by the select-all checkbox.
     */
    private val selectedItemsRelay = BehaviorSubject.create<Set<CollectionItemModel>>()

    private val args: CollectionItemsFragmentArgs by navArgs()

    @Inject
    lateinit var locationManager: ExploreLocationManager

    @Inject
    lateinit var collectionUtils: CollectionUtils

    @Inject
    lateinit var modelMapper: CollectionItemMapper

    @Inject
    lateinit var collectionFormatter: CollectionFormatter

    @Inject
    lateinit var talbeRenManager: TalbeRenManager

    @Inject
    lateinit var lineRepository: LineDao

    @Inject
    lateinit var collectionStore: DeleteDao

    @Inject
    lateinit var mapProjection: MapInsets

    @Inject
    lateinit var mapStyler: geo3.MapViewFactory

    @Inject
    lateinit var mapController: MapViewModel

    @Inject
    lateinit var annotationObserver: MapAnnotationObserver

    @Inject
    lateinit var mapWaypoints: MapWaypoints

    @Inject
    lateinit var mapRenderer: LineAnnotationSource

    @Inject
    lateinit var mapLines: MapLines

    @Inject
    lateinit var lineObserver: MapLineObserver

    @Inject
    lateinit var coordinateSystemSettings: RegionSettingsSource

    @Inject
    lateinit var gpxFeature: GpxFeature

    @Inject
    lateinit var chinaMapModeSettings: ChinaMapModeSettingsRepository

    /**
     * The projection fitted to the collection's bounds; stays null until the fit completes, and
     * map clicks are ignored while it is null.
     */
    private var currentProjection: MapView? = null

    @Inject
    lateinit var itemsAdapter: CollectionItemsListAdapter

    @Inject
    lateinit var mapLifecycleHelper: MapHostObserverFactory

    @Inject
    lateinit var preferences: AppPreferences

    /**
     * Uuid and name of the shown collection, filled in by the title chain only in the InCollection
     * scope; export and rename do nothing while it is null.
     */
    private var collectionInfo: CollectionInfo? = null

    /**
     * Target collection for adding items, parsed from args.addToCollection in onCreate; when set,
     * addSelectedItems adds the selection to it, and its current contents populate
     * selectedItemsRelay.
     */
    var collectionUuid: UUID? = null

    /**
     * Popup anchored to the sort button, created in onViewCreated; its items are checked and
     * hidden by onResume chains.
     */
    private lateinit var sortPopupMenu: PopupMenu

    /**
     * Toolbar items looked up in onViewCreated; the onResume chains change their visibility and
     * enabled state, so they must already be set when onResume runs.
     */
    private lateinit var menuItemAdd: MenuItem
    private lateinit var menuItemEdit: MenuItem
    private lateinit var menuItemDelete: MenuItem
    private lateinit var menuItemRename: MenuItem
    private lateinit var menuItemDone: MenuItem
    private lateinit var menuItemExport: MenuItem

    /**
     * Entries of the sort popup; the category chain hides the symbol, color and sport entries for
     * categories where they do not apply, and the sort chain checks the active one.
     */
    private lateinit var menuSortName: MenuItem
    private lateinit var menuSortDate: MenuItem
    private lateinit var menuSortDistance: MenuItem
    private lateinit var menuSortSymbol: MenuItem
    private lateinit var menuSortColor: MenuItem
    private lateinit var menuSortSport: MenuItem

    /**
     * Scope of the screen, resolved once in resolveCollectionScope and never changed afterwards;
     * unlike the other state it is not stored in stateRelay or in the saved bundle.
     */
    private lateinit var stateRelayState: CollectionScope

    @Inject
    lateinit var collectionRepository: LibraryDao

    @Inject
    lateinit var collectionItemRepository: CollectionDao

    @Inject
    lateinit var distanceSystemProvider: UnitPreferences

    @Inject
    lateinit var feedbackTriggers: FeedbackTriggersRepository

    @Inject
    lateinit var featureFlags: EventTracker

    @Inject
    lateinit var dataLoader: DeviceCapabilities

    @Inject
    lateinit var transactionIdProvider: TransactionValueStore

    @Inject
    lateinit var gpxExporter: LineDataStore

    @Inject
    lateinit var titleFormatter: LibraryLineMapper

    @Inject
    lateinit var collectionSortPreferences: CollectionSortPreferences

    @Inject
    lateinit var collectionNameRepository: CollectionNameResolver

    /**
     * Fixes the scope, reads the add-to target, seeds stateRelay from the saved bundle or the
     * navigation arguments, and on a fresh start may show the GPX import result dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first because selectedCollectionUuid and getCollectionItemModelList read
        // stateRelayState.
        resolveCollectionScope()
        // UUID.fromString throws IllegalArgumentException if the argument is not a well-formed
        // UUID.
        collectionUuid = if (args.addToCollection != null) UUID.fromString(args.addToCollection) else null
        if (savedInstanceState != null) {
            // A recreated fragment resumes with exactly the category, mode, sort, location and
            // selection that onSaveInstanceState wrote; the bang operator assumes that the key is
            // always present.
            stateRelay.accept(savedInstanceState.getParcelable<CollectionItemsState>("COLLECTION_ITEMS_STATE")!!)
        } else {
            // A missing argument falls back to ALL and VIEW, while a name that matches no constant
            // makes valueOf throw.
            val category = args.category?.let { Category.valueOf(it) } ?: Category.ALL
            val mode = args.mode?.let { Mode.valueOf(it) } ?: Mode.VIEW
            // Each category remembers its own sort, so opening the screen on TRACKS uses the sort
            // last chosen on the tracks tab.
            val sort = collectionSortPreferences.getSortFor(category)
            // Starts with GeoUtils.getEmpty() as the user location until the first location update
            // arrives, and with nothing selected.
            stateRelay.accept(CollectionItemsState(category, mode, sort, GeoUtils.getEmpty().toParcelable(), emptySet()))
        }
        // Skipped on recreation, so a rotation does not show the import dialog a second time.
        if (savedInstanceState == null && args.gpxImportResultType != GpxImportResultType.None) {
            // combineLatest waits for both the course check and the collection name, and
            // firstOrError takes only their first pair; outside a collection both sources are
            // Observable.empty(), so the chain ends with an error that is logged and no dialog is
            // shown.
            destroyDisposables.add(
                Observable.combineLatest(
                    hasCoursesObservable(selectedCollectionUuid()),
                    collectionNameObservable(selectedCollectionUuid()),
                    BiFunction { hasCourses: Boolean, collectionName: String -> Pair(hasCourses, collectionName) }
                )
                    .firstOrError()
                    .subscribe({ (hasCourses, collectionName) ->
                        val titleId = when (args.gpxImportResultType) {
                            // Success and partial imports have their own titles; Simplified shares
                            // the partial title, and any other value throws
                            // IllegalArgumentException.
                            GpxImportResultType.Success -> R.string.label_gpx_import_successful
                            GpxImportResultType.Partial, GpxImportResultType.Simplified -> R.string.label_gpx_partial_import
                            else -> throw IllegalArgumentException("Invalid gpx result")
                        }
                        val title = resources.getString(titleId)
                        val message = when (args.gpxImportResultType) {
                            // Only a full success names the collection in its message; partial and
                            // simplified imports both report that points were reduced.
                            GpxImportResultType.Success ->
                                resources.getString(R.string.message_gpx_import_successful, collectionName)
                            GpxImportResultType.Partial, GpxImportResultType.Simplified ->
                                resources.getString(R.string.message_gpx_points_reduced)
                            else -> throw IllegalArgumentException("Invalid gpx result")
                        }
                        // An extra course message is added only when the collection holds at least
                        // one unremoved course.
                        val courseMessage = if (hasCourses) resources.getString(R.string.gpx_course_import_message) else null
                        // Shown on the child fragment manager under a fixed tag; this fragment
                        // implements GpxImportDialogFragment.DismissListener and reacts to
                        // dismissal in onDismissed.
                        GpxImportDialogFragment.create(title, message, courseMessage)
                            .show(childFragmentManager, "GPX_IMPORT_RESULT_DIALOG_TAG")
                    }, { logError(it) })
            )
        }
    }

    /**
     * Disposes only the onCreate chain; the onResume chains were already cleared in onPause.
     */
    override fun onDestroy() {
        destroyDisposables.clear()
        super.onDestroy()
    }

    /**
     * The injected adapter and the click listener are released here because the view is gone, and
     * onViewCreated attaches them again when a new view is created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        views.include.collectionItems.adapter = null
        views.sortButton.setOnClickListener(null)
    }

    /**
     * Uses clear rather than dispose so that the same container can accept new subscriptions on
     * the next resume.
     */
    override fun onPause() {
        disposables.clear()
        super.onPause()
    }

    /**
     * Builds every reactive chain for the visible screen: loading items, fitting the map, tracking
     * location, and keeping tabs, list, title, buttons, checkbox and menus in step with stateRelay
     * and itemsRelay.
     */
    override fun onResume() {
        super.onResume()
        // The uuid is null for the All, Unorganized and Duplicates scopes, and
        // getCollectionItemModelList then picks its sources from stateRelayState.
        val uuid = (stateRelayState as? CollectionScope.InCollection)?.uuid
        disposables.add(getCollectionItemModelList(uuid).observeOn(AndroidSchedulers.mainThread()).subscribe { items ->
            itemsRelay.onNext(items)
            val state = stateRelay.value
            if (state != null) {
                // Drops selected UUIDs whose items no longer exist; for example, a selection {a,
                // b} with a new list [a, c] becomes {a}.
                stateRelay.accept(state.copy(selected = state.selected.intersect(items.map { it.uuid })))
            } else {
                Logger2.warn("Unexpectedly null BehaviorRelay")
            }
        })
        // Only a single collection has a map, so the bounds and layout chain runs only in the
        // InCollection scope.
        if (stateRelayState is CollectionScope.InCollection) {
            // Fit the map to the collection once the map view has been laid out.
            disposables.add(
                Observable.combineLatest(
                    collectionItemsMbrObservable(),
                    views.map.layoutChanges().filter { views.map.width > 0 && views.map.height > 0 },
                    BiFunction { mbr: GeoRect2, _: Unit -> mbr }
                )
                    .firstElement()
                    .map { mbr ->
                        val viewportSize = Rect2(views.map.width, views.map.height).deflate(mapProjection.collectionDetailsInsets())
                        // mapStyler is an injected shared instance, so its screen bounds are set
                        // before create builds a view from it.
                        val calculator = mapStyler
                        calculator.setScreenBounds(viewportSize)
                        // Starts from the centre of the bounds at zoom 15, then fitGeoRectToCopy
                        // adjusts the result so the whole rectangle fits the viewport.
                        calculator.create(rectCenter(mbr), 15).fitGeoRectToCopy(geoRect = mbr, screenBounds = viewportSize)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ projection ->
                        currentProjection = projection
                        // The projection is kept for the map click handler and also handed to the
                        // map view model for the embedded map.
                        mapController.setProjection(projection)
                    }, { logError(it) })
            )
        }
        // Without an add-to target a single empty list is emitted, so selectedItemsRelay always
        // gets a value and the checkbox chain, which needs all three sources, can emit.
        val addToItems = collectionUuid?.let { getCollectionItemModelList(it) } ?: Flowable.just(emptyList())
        disposables.add(addToItems.observeOn(AndroidSchedulers.mainThread()).subscribe { items ->
            selectedItemsRelay.onNext(items.toSet())
            val state = stateRelay.value
            if (state != null) {
                // Items already in the target cannot be selected; for example, a selection {a, b}
                // where the target holds a becomes {b}.
                stateRelay.accept(state.copy(selected = state.selected - items.map { it.uuid }))
            } else {
                Logger2.warn("Unexpectedly null BehaviorRelay")
            }
        })
        // Low-power location updates become the state's userLocation, which the distance sort
        // measures from.
        disposables.add(
            locationManager.getLowPowerLocations().observeOn(AndroidSchedulers.mainThread()).subscribe({ update ->
                val state = stateRelay.value
                if (state != null) {
                    stateRelay.accept(state.copy(userLocation = update.point.toParcelable()))
                } else {
                    Logger2.warn("Unexpectedly null BehaviorRelay")
                }
            }, { logError(it) })
        )
        // Refreshes the per-tab counts on each new list; for example, two waypoints and one track
        // give ALL "3", WAYPOINTS "2", TRACKS "1" and "0" on the other tabs, and an empty
        // collection hides its map.
        disposables.add(itemsRelay.observeOn(AndroidSchedulers.mainThread()).subscribe { items ->
            if (stateRelayState is CollectionScope.InCollection) {
                views.mapLayout.setVisibleOrGone(items.any())
            }
            tabFor(Category.ALL)?.setText(items.size.toString())
            tabFor(Category.WAYPOINTS)?.setText(items.count { it.itemType == ItemType.WAYPOINT }.toString())
            tabFor(Category.TRACKS)?.setText(items.count { it.itemType == ItemType.TRACK }.toString())
            tabFor(Category.ROUTES)?.setText(items.count { it.itemType == ItemType.ROUTE }.toString())
            tabFor(Category.COURSES)?.setText(items.count { it.itemType == ItemType.COURSE }.toString())
            tabFor(Category.ACTIVITIES)?.setText(items.count { it.itemType == ItemType.ACTIVITY }.toString())
        })
        // Only category, sort and location changes pass, so toggling the selection or the mode
        // does not re-sort the list.
        val stateWithItems = Observable.combineLatest(
            stateRelay.distinctUntilChanged { prev, curr ->
                prev.category == curr.category && prev.sort == curr.sort && prev.userLocation == curr.userLocation
            },
            itemsRelay,
            BiFunction { a: CollectionItemsState, b: List<CollectionItemModel> -> Pair(a, b) }
        )
        // pairWithPrevious supplies the previous emission, so the chain can tell whether the sort
        // itself changed; filtering and sorting run on the computation scheduler, and only the
        // adapter submission runs on the main thread.
        disposables.add(
            stateWithItems.wrapInOptional().pairWithPrevious()
                .observeOn(Schedulers.computation())
                .map { (previous, current) ->
                    val (state, items) = current.value
                    // On the first emission there is no previous value, so the comparison is
                    // against null and sortChanged is true.
                    val sortChanged = state.sort != previous.orNull()?.first?.sort
                    // SYMBOL, COLOR and SPORT break ties by date; for example, two waypoints with
                    // the same symbol are ordered by their dates.
                    val comparator = when (state.sort) {
                        Sort.NAME -> byNameComparator()
                        Sort.DISTANCE -> byDistanceComparator(state.userLocation.toGeoPoint2d())
                        Sort.DATE -> byDateComparator()
                        Sort.SYMBOL -> byTypeComparator() then byDateComparator()
                        Sort.COLOR -> byColorComparator() then byDateComparator()
                        Sort.SPORT -> byActivityNameComparator() then byDateComparator()
                    }
                    // Tells the adapter whether the ACTIVITIES tab is the one being shown.
                    val isActivities = state.category == Category.ACTIVITIES
                    val filtered = items.filterBy(state.category)
                    // Duplicates keep the order in which they were found.
                    val sorted = if (stateRelayState != CollectionScope.Duplicates) filtered.sortedWith(comparator) else filtered
                    Triple(sorted, sortChanged, isActivities)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (items, sortChanged, isActivities) ->
                    val isCollection = stateRelayState is CollectionScope.InCollection
                    // True only outside a collection when the shown list is non-empty and holds
                    // nothing but activities; an empty list gives false because any() is false.
                    val onlyActivities = !isCollection && items.any() && items.all { it.itemType == ItemType.ACTIVITY }
                    // The adapter receives !sortChanged as its second argument, so that argument
                    // is false for the first list and after each change of sort.
                    itemsAdapter.submitList(items, !sortChanged, onlyActivities, isActivities)
                }
        )
        // Rebuilds the toolbar title whenever the category changes: a fixed string for the All,
        // Unorganized and Duplicates scopes, and a live collection name for a single collection.
        disposables.add(
            stateRelay.map { it.category }.distinctUntilChanged()
                .flatMap { category ->
                    val title: Observable<CharSequence> = when (val scope = stateRelayState) {
                        is CollectionScope.All -> Observable.just<CharSequence>(
                            when (category) {
                                Category.ALL -> getString(R.string.collection_tab_label_all)
                                Category.ACTIVITIES -> getString(R.string.collection_tab_label_activities)
                                Category.WAYPOINTS -> getString(R.string.collection_tab_label_waypoints)
                                Category.ROUTES -> getString(R.string.collection_tab_label_routes)
                                Category.COURSES -> getString(R.string.collection_tab_label_courses)
                                Category.TRACKS -> getString(R.string.collection_tab_label_tracks)
                            }
                        )
                        is CollectionScope.Unorganized -> Observable.just<CharSequence>(getString(R.string.label_unorganized))
                        is CollectionScope.InCollection -> collectionRepository.observeCollection(scope.uuid)!!
                            .map<CharSequence> { collection ->
                                collectionInfo = CollectionInfo(collection.uuid, collection.name)
                                collectionFormatter.formatCollection(CollectionOrAllName.create(collection.uuid, collection.name))
                            }
                            .toObservable()
                        CollectionScope.Duplicates -> Observable.just<CharSequence>(getString(R.string.label_duplicate_items))
                    }
                    title
                }
                .map { rawTitle -> androidx.emoji2.text.EmojiCompat.get().processSafely(rawTitle) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { views.toolbar.title = it }
        )
        // Library-wide scopes offer delete, a collection offers remove, and the add-from button
        // appears only in VIEW mode inside a collection.
        disposables.add(stateRelay.map { it.mode }.observeOn(AndroidSchedulers.mainThread()).subscribe { mode ->
            val isCollection = stateRelayState is CollectionScope.InCollection
            views.deleteButton.setVisibleOrGone(!isCollection)
            views.removeButton.setVisibleOrGone(isCollection)
            views.addFromButton.setVisibleOrGone(isCollection && mode == Mode.VIEW)
        })
        // Turns the selected UUIDs into their models for the adapter and updates the count label,
        // resolving UUIDs against the current item list.
        disposables.add(
            Observable.combineLatest(
                stateRelay.map { it.selected }.distinctUntilChanged(),
                itemsRelay,
                BiFunction { a: Set<UUID>, b: List<CollectionItemModel> -> Pair(a, b) }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (selected, items) ->
                    val size = selected.size
                    val selectedModels = items.filter { selected.contains(it.uuid) }
                    views.numSelectedTextView.text = getString(R.string.label_count_selected, size)
                    itemsAdapter.selectedItems = selectedModels.toSet()
                    val enabled: Boolean
                    val color: Int
                    // With nothing selected, the add item and the add-to, delete and remove
                    // buttons are disabled and grayed; any selection enables all of them in the
                    // primary color.
                    if (selected.isEmpty()) {
                        color = ContextCompat.getColor(views.addToButton.context, R.color.palette_gray_4)
                        menuItemAdd.isEnabled = false
                        enabled = false
                    } else {
                        color = ContextCompat.getColor(views.addToButton.context, R.color.colorPrimary)
                        menuItemAdd.isEnabled = true
                        enabled = true
                    }
                    views.addToButton.isEnabled = enabled
                    views.deleteButton.isEnabled = enabled
                    views.removeButton.isEnabled = enabled
                    views.addToButton.setTextColor(color)
                    views.deleteButton.setTextColor(color)
                    views.removeButton.setTextColor(color)
                }
        )
        // Chooses the select-all checkbox icon from the selection, the shown category and the
        // add-to target's items.
        disposables.add(
            Observable.combineLatest(
                stateRelay.distinctUntilChanged { prev, curr ->
                    prev.selected == curr.selected && prev.category == curr.category
                },
                itemsRelay,
                selectedItemsRelay,
                Function3 { a: CollectionItemsState, b: List<CollectionItemModel>, c: Set<CollectionItemModel> -> Triple(a, b, c) }
            )
                .observeOn(Schedulers.computation())
                .map { (state, items, addToItems) ->
                    val selected = state.selected
                    // visible leaves out the add-to target's items, which can never be selected. The
                    // box is checked only when every other visible item is in the selection.
                    val visible = items.filterBy(state.category).map { it.uuid } - addToItems.map { it.uuid }
                    Pair(selected, visible)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (selected, visible) ->
                    val drawable = if (selected.isEmpty()) {
                        TristateCheckboxDrawables(requireContext()).uncheckedDrawable
                    } else if (selected.containsAll(visible)) {
                        TristateCheckboxDrawables(requireContext()).checkedDrawable
                    } else {
                        TristateCheckboxDrawables(requireContext()).indeterminateDrawable
                    }
                    views.tristateCheckbox.setImageDrawable(drawable)
                }
        )
        // Items already in the add-to target are passed to the adapter as disabled.
        disposables.add(selectedItemsRelay.observeOn(AndroidSchedulers.mainThread()).subscribe { itemsAdapter.disabledItems = it })
        // Applies the mode to the adapter, the toolbar items and the selection widgets; the
        // emptiness check uses all items regardless of the tab shown.
        disposables.add(
            Observable.combineLatest(
                stateRelay.map { it.mode }.distinctUntilChanged(),
                itemsRelay,
                BiFunction { a: Mode, b: List<CollectionItemModel> -> Pair(a, b) }
            )
                .map { (mode, items) -> Pair(mode, items.filterBy(Category.ALL).isEmpty()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (mode, isEmpty) ->
                    itemsAdapter.mode = mode
                    menuItemEdit.isVisible = mode == Mode.VIEW
                    menuItemDelete.isVisible = mode == Mode.VIEW && stateRelayState is CollectionScope.InCollection
                    // Export also needs at least one item in the collection.
                    menuItemExport.isVisible = mode == Mode.VIEW && stateRelayState is CollectionScope.InCollection && !isEmpty
                    menuItemRename.isVisible = mode == Mode.VIEW && stateRelayState is CollectionScope.InCollection
                    menuItemDone.isVisible = mode == Mode.EDIT
                    menuItemAdd.isVisible = mode == Mode.ADD_FROM
                    views.tristateCheckbox.setVisibleOrGone(mode == Mode.EDIT || mode == Mode.ADD_FROM)
                    views.numSelectedTextView.setVisibleOrGone(mode == Mode.EDIT || mode == Mode.ADD_FROM)
                    views.addToDelete.setVisibleOrGone(mode == Mode.EDIT)
                    // In VIEW mode inside a collection, a coroutine on the view lifecycle then
                    // sets export visibility from gpxFeature.presence; in every other case export
                    // ends up hidden.
                    if (mode == Mode.VIEW && stateRelayState is CollectionScope.InCollection) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            updateExportVisibility(gpxFeature.presence)
                        }
                        return@subscribe
                    }
                    menuItemExport.isVisible = false
                }
        )
        // Keeps the selected tab in step with the state and shows only the sort options that
        // apply; for example, WAYPOINTS shows symbol sort, and ACTIVITIES shows color and sport
        // sort.
        disposables.add(
            stateRelay.map { it.category }.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe { category ->
                tabFor(category)?.select()
                menuSortSymbol.isVisible = SYMBOL_SORT_CATEGORIES.contains(category)
                menuSortColor.isVisible = COLOR_SORT_CATEGORIES.contains(category)
                menuSortSport.isVisible = SPORT_SORT_CATEGORIES.contains(category)
            }
        )
        // Checks the popup entry that matches the active sort, including after a restore or a
        // change of tab.
        disposables.add(
            stateRelay.map { it.sort }.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe { sort ->
                when (sort) {
                    Sort.NAME -> menuSortName.setChecked(true)
                    Sort.DISTANCE -> menuSortDistance.setChecked(true)
                    Sort.DATE -> menuSortDate.setChecked(true)
                    Sort.SYMBOL -> menuSortSymbol.setChecked(true)
                    Sort.COLOR -> menuSortColor.setChecked(true)
                    Sort.SPORT -> menuSortSport.setChecked(true)
                }
            }
        )
        // Shows the empty placeholder when the current category has no items, with a text chosen
        // for the category and the scope.
        disposables.add(
            Observable.combineLatest(
                stateRelay.map { it.category }.distinctUntilChanged(),
                itemsRelay,
                BiFunction { a: Category, b: List<CollectionItemModel> -> Pair(a, b) }
            )
                .map { (category, items) -> Pair(category, items.filterBy(category).isEmpty()) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (category, isEmpty) ->
                    views.include.emptyCollectionGroup.setVisibleOrGone(isEmpty)
                    // Any scope other than a single collection counts as library for choosing the
                    // subtitle text.
                    updateEmptyText(category, stateRelayState !is CollectionScope.InCollection)
                }
        )
        // Coordinate system and distance unit changes are passed straight to the adapter for
        // formatting.
        disposables.add(
            coordinateSystemSettings.coordinateSystemFlow.observeOn(AndroidSchedulers.mainThread())
                .subscribe { itemsAdapter.coordinateSystem = it }
        )
        disposables.add(distanceSystemProvider.distanceSystemObservable.subscribe { itemsAdapter.distanceSystem = it })
        // Playback is offered only inside a collection, in VIEW mode, and when at least one item
        // can be played.
        if (stateRelayState is CollectionScope.InCollection) {
            disposables.add(
                Observable.combineLatest(
                    stateRelay,
                    itemsRelay,
                    BiFunction { state: CollectionItemsState, items: List<CollectionItemModel> ->
                        state.mode == Mode.VIEW && items.playableItems().any()
                    }
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { enablePlayback ->
                        views.toolbar.menu.findItem(R.id.playback)?.isVisible = enablePlayback
                    }
            )
        }
    }

    /**
     * Stores the whole state so onCreate can restore it; the scope is not stored and is resolved
     * again from the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("COLLECTION_ITEMS_STATE", stateRelay.value)
        super.onSaveInstanceState(outState)
    }

    /**
     * Wires the toolbar, map, tabs, list, buttons, sort popup and checkbox; it also looks up the
     * menu items that the onResume chains use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With PREVENT_WHEN_EMPTY the RecyclerView restores its scroll position only once the
        // adapter holds items, so a saved position is not lost before the first list arrives.
        itemsAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        views.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        menuItemAdd = views.toolbar.menu.findItem(R.id.menuItemAdd)
        menuItemEdit = views.toolbar.menu.findItem(R.id.menuItemEdit)
        menuItemDelete = views.toolbar.menu.findItem(R.id.menuItemDelete)
        menuItemExport = views.toolbar.menu.findItem(R.id.menuItemExport)
        menuItemRename = views.toolbar.menu.findItem(R.id.menuItemRename)
        menuItemDone = views.toolbar.menu.findItem(R.id.menuItemDone)
        // Every click is reported as handled, including ids that match no branch.
        views.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menuItemAdd -> addSelectedItems()
                R.id.menuItemDelete -> deleteCollection()
                // Done returns to VIEW mode and clears the selection, while Edit keeps whatever is
                // already selected.
                R.id.menuItemDone -> {
                    val state = stateRelay.value
                    if (state != null) {
                        stateRelay.accept(state.copy(mode = Mode.VIEW, selected = emptySet()))
                    } else {
                        Logger2.warn("Unexpectedly null BehaviorRelay")
                    }
                }
                R.id.menuItemEdit -> {
                    val state = stateRelay.value
                    if (state != null) {
                        stateRelay.accept(state.copy(mode = Mode.EDIT))
                    } else {
                        Logger2.warn("Unexpectedly null BehaviorRelay")
                    }
                }
                R.id.menuItemExport -> exportCollection()
                R.id.menuItemRename -> renameCollection()
                R.id.playback -> startPlayback()
            }
            true
        }
        // The explanatory text for unorganized items is shown only in that scope.
        views.include.unorganizedDescription.setVisibleOrGone(stateRelayState == CollectionScope.Unorganized)
        if (stateRelayState is CollectionScope.InCollection) {
            views.map.setOnClickListener {
                // Opens the full map at the fitted centre and scale; before the fit completes the
                // click does nothing.
                val projection = currentProjection
                if (projection != null) {
                    MapFragment.start(
                        requireActivity(),
                        MapViewArguments(projection.mapCenter.toParcelable(), projection.getScale())
                    )
                }
            }
            (stateRelayState as? CollectionScope.InCollection)?.let {
                // Limits the embedded map's lines and waypoints to this collection's contents.
                mapLines.filter = MapLines.Filter.ShowCollectionLines(it.uuid)
                mapWaypoints.setFilter(MapWaypoints.WaypointFilter.ShowCollectionPoints(it.uuid))
            }
            views.mapLayout.setVisibleOrGone(true)
            // Map observers are tied to the view lifecycle, so they stop with the view rather than
            // with the fragment.
            val lifecycle = viewLifecycleOwner.lifecycle
            lifecycle.addObserver(lineObserver)
            lifecycle.addObserver(annotationObserver)
            if (stateRelayState is CollectionScope.InCollection) {
                lifecycle.addObserver(mapLifecycleHelper.createObserver(views.map, mapController))
            }
        }
        views.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val category = categoryFor(tab)
                // Switching tabs also loads that category's saved sort; reselecting the current
                // category changes nothing.
                if (category != null && stateRelay.value!!.category != category) {
                    val sort = collectionSortPreferences.getSortFor(category)
                    val state = stateRelay.value
                    if (state != null) {
                        stateRelay.accept(state.copy(category = category, sort = sort))
                    } else {
                        Logger2.warn("Unexpectedly null BehaviorRelay")
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        views.include.collectionItems.adapter = itemsAdapter
        views.include.collectionItems.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // In VIEW mode a click opens the item; in EDIT and ADD_FROM it toggles selection, except
        // for items already in the target collection.
        itemsAdapter.onClickItem = { item ->
            when (stateRelay.value!!.mode) {
                Mode.VIEW -> findNavController().navigate(CollectionItemsDirections.toNavigationRoute(item))
                Mode.EDIT, Mode.ADD_FROM -> {
                    // Items that are already in the target collection cannot be toggled.
                    if (!(selectedItemsRelay.value ?: emptySet()).contains(item)) {
                        toggleSelection(item)
                    }
                }
            }
        }
        // Passes the selected models to the add-to screen; nothing happens until itemsRelay has a
        // list.
        views.addToButton.setOnClickListener {
            itemsRelay.value
                ?.filter { stateRelay.value!!.selected.contains(it.uuid) }
                ?.toSet()
                ?.let { selected ->
                    findNavController().navigate(
                        R.id.action_collectionItems_to_libraryAddTo,
                        LibraryAddToFragment.newArgs(selected)
                    )
                }
        }
        // Converts the selected items to UUID and item type pairs for the delete confirmation
        // dialog.
        views.deleteButton.setOnClickListener {
            itemsRelay.value
                ?.filter { stateRelay.value!!.selected.contains(it.uuid) }
                ?.map { it.toUuidAndItemType() }
                ?.toSet()
                ?.let { items ->
                    DeleteItemsDialogFragment.create(items).show(parentFragmentManager, "deleteItems")
                }
        }
        views.addFromButton.tintCompoundDrawables(R.color.colorPrimary)
        // Opens the add-from screen for this collection; outside a collection the click does
        // nothing.
        views.addFromButton.setOnClickListener {
            (stateRelayState as? CollectionScope.InCollection)?.let {
                findNavController().navigate(
                    R.id.action_collectionItems_to_libraryAddFrom,
                    LibraryAddFromFragment.createArguments(it.uuid)
                )
            }
        }
        // Asks to remove the selected items from this collection rather than delete them.
        views.removeButton.setOnClickListener {
            itemsRelay.value
                ?.filter { stateRelay.value!!.selected.contains(it.uuid) }
                ?.map { it.toUuidAndItemType() }
                ?.toSet()
                ?.let { items ->
                    (stateRelayState as? CollectionScope.InCollection)?.let {
                        RemoveFromCollectionDialogFragment.create(it.uuid, items).show(parentFragmentManager, "removeItems")
                    }
                }
        }
        sortPopupMenu = PopupMenu(requireContext(), views.sortButton)
        sortPopupMenu.inflate(R.menu.collection_items_sort_menu)
        menuSortName = sortPopupMenu.menu.findItem(R.id.menuItemName)
        menuSortDate = sortPopupMenu.menu.findItem(R.id.menuItemDate)
        menuSortDistance = sortPopupMenu.menu.findItem(R.id.menuItemDistance)
        menuSortSymbol = sortPopupMenu.menu.findItem(R.id.menuItemSymbol)
        menuSortColor = sortPopupMenu.menu.findItem(R.id.menuItemColor)
        menuSortSport = sortPopupMenu.menu.findItem(R.id.menuItemSport)
        // Unknown ids fall back to DEFAULT_SORT, and the choice is saved for the current category
        // only.
        sortPopupMenu.setOnMenuItemClickListener { item ->
            val sort = when (item.itemId) {
                R.id.menuItemColor -> Sort.COLOR
                R.id.menuItemDate -> Sort.DATE
                R.id.menuItemDistance -> Sort.DISTANCE
                R.id.menuItemName -> Sort.NAME
                R.id.menuItemSport -> Sort.SPORT
                R.id.menuItemSymbol -> Sort.SYMBOL
                else -> CollectionSortPreferences.DEFAULT_SORT
            }
            val state = stateRelay.value
            if (state != null) {
                stateRelay.accept(state.copy(sort = sort))
            } else {
                Logger2.warn("Unexpectedly null BehaviorRelay")
            }
            collectionSortPreferences.setSortFor(stateRelay.value!!.category, sort)
            true
        }
        views.sortButton.tintCompoundDrawables(R.color.colorPrimary)
        views.sortButton.setOnClickListener { sortPopupMenu.show() }
        // Selects every selectable item shown in the current tab, or deselects them all if all are
        // already selected; items already in the add-to target are left out.
        views.tristateCheckbox.setOnClickListener {
            val selected = stateRelay.value!!.selected
            val visible: List<UUID> = itemsRelay.value
                ?.filterBy(stateRelay.value!!.category)
                ?.map { it.uuid }
                ?: emptyList()
            val addToUuids: Collection<UUID> = selectedItemsRelay.value?.map { it.uuid } ?: emptySet()
            val toggled = visible - addToUuids
            // Deselect all when everything is already selected, otherwise select the rest.
            val newSelection = if (selected.containsAll(toggled)) selected - toggled else selected + toggled
            val state = stateRelay.value
            if (state != null) {
                stateRelay.accept(state.copy(selected = newSelection))
            } else {
                Logger2.warn("Unexpectedly null BehaviorRelay")
            }
        }
        // The map takes 35% of the screen height; for example, a 2000 px screen gives a 700 px
        // map.
        val mapHeight = resources.displayMetrics.heightPixels * 0.35f
        views.map.layoutParams.height = mapHeight.roundToInt()
    }

    /**
     * Emits nothing and completes when there is no collection, which makes the combineLatest in
     * onCreate end without a value.
     */
    fun collectionNameObservable(collectionUUID: UUID?): Observable<String> {
        return if (collectionUUID == null) {
            Observable.empty()
        } else {
            collectionNameRepository.getCollectionName(collectionUUID)
        }
    }

    /**
     * Emits whether the collection holds any unremoved course, and completes empty when there is
     * no collection.
     */
    fun hasCoursesObservable(collectionUUID: UUID?): Observable<Boolean> {
        return if (collectionUUID != null) collectionRepository.observeUnremovedLines(listOf(collectionUUID), listOf(LineType.COURSE)).map { it.isNotEmpty() }.toObservable() else Observable.empty()
    }

    /**
     * Null for every scope other than a single collection.
     */
    fun selectedCollectionUuid(): UUID? {
        return (stateRelayState as? CollectionScope.InCollection)?.uuid
    }

    /**
     * Positions 0 to 5 must follow the tab order in the layout and match tabFor; any other
     * position gives null and is ignored.
     */
    private fun categoryFor(tab: TabLayout.Tab?): Category? {
        return when (tab?.position) {
            0 -> Category.ALL
            1 -> Category.ACTIVITIES
            2 -> Category.WAYPOINTS
            3 -> Category.ROUTES
            4 -> Category.COURSES
            5 -> Category.TRACKS
            else -> null
        }
    }

    /**
     * A null category falls back to the first tab, the same as ALL.
     */
    fun tabFor(category: Category?): TabLayout.Tab? {
        val tabs = views.tabs
        return when (category) {
            Category.ALL -> tabs.getTabAt(0)
            Category.ACTIVITIES -> tabs.getTabAt(1)
            Category.WAYPOINTS -> tabs.getTabAt(2)
            Category.ROUTES -> tabs.getTabAt(3)
            Category.COURSES -> tabs.getTabAt(4)
            Category.TRACKS -> tabs.getTabAt(5)
            else -> tabs.getTabAt(0)
        }
    }

    /**
     * Opens a share chooser for the collection's GPX file; nothing happens until the title chain
     * has set collectionInfo.
     */
    fun exportCollection() {
        val info = collectionInfo
        if (info != null) {
            val intent = createCollectionShareIntent(info.uuid, info.name)
            startActivity(
                createShareChooser(
                    requireContext(),
                    intent,
                    resources.getText(R.string.label_share_gpx_file),
                    createShareReceiverIntentSender(requireContext())
                )
            )
        }
    }

    /**
     * Opens the rename dialog with the current name; nothing happens until collectionInfo is set.
     */
    fun renameCollection() {
        val info = collectionInfo
        if (info != null) {
            RenameCollectionDialogFragment.newInstance(info.uuid, info.name).show(parentFragmentManager, "renameCollection")
        }
    }

    /**
     * Adds the selected models to the add-to target and goes back straight away without waiting
     * for the asynchronous add; with no target it returns at once.
     */
    fun addSelectedItems() {
        val targetUuid = collectionUuid ?: return
        itemsRelay.value
            ?.filter { stateRelay.value!!.selected.contains(it.uuid) }
            ?.toSet()
            ?.let { selected ->
                feedbackTriggers.recordTriggerEvent(FeedbackTriggersRepository.TriggerEvent.CollectionContentAdded)
                postCollectionEvent(collectionUtils.addItemsToCollectionAsync(selected.toList(), targetUuid))
                findNavController().navigateUp()
            }
    }

    /**
     * Reads the collection once on the io scheduler, checks whether it has any unit ids, and shows
     * the delete dialog with that flag on the main thread.
     */
    fun deleteCollection() {
        val scope = stateRelayState
        if (scope is CollectionScope.InCollection) {
            disposables.add(
                collectionRepository.observeCollection(scope.uuid)!!
                    .firstOrError()
                    .map { c ->
                        Triple(c!!.uuid, c.name, !collectionItemRepository.getUnitIdsForCollections(listOf(c.uuid)).isEmpty())
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { (uuid, name, hasItems) ->
                        val dialog = CollectionDeleteDialogFragment.newInstance(uuid, name, hasItems)
                        // The dialog's target fragment is this one, which implements
                        // CollectionDeleteListener.
                        dialog.setTargetFragment(this, -1)
                        dialog.show(parentFragmentManager, "deleteCollection")
                    }
            )
        }
    }

    /**
     * Starts playback with the playable items plus all waypoints, with no UUID repeated, and picks
     * one activity for the session.
     */
    fun startPlayback() {
        val ids = itemsRelay.value?.let { list ->
            val waypoints = list.filter {
                it.itemType == ItemType.WAYPOINT
            }
            (list.playableItems() + waypoints).map { it.uuid.toString() }.distinct()
        }
        // Sport and subSport default to 0 when missing, and combinations that
        // findBySportAndSubSport cannot resolve are dropped.
        val itemIds = (ids ?: emptyList()).toTypedArray()
        val activities = itemsRelay.value
            ?.playableItems()
            ?.map { Activity.findBySportAndSubSport(it.sport ?: 0, it.subSport ?: 0) }
            ?.filterNotNull()
            ?.distinct()
        // Hunting with dogs takes precedence over any other activity in the selection.
        val huntingActivity = activities?.firstOrNull { it == Activity.HUNTING_WITH_DOGS }
        // For example, [running, hunting with dogs] plays as hunting with dogs; [running, cycling]
        // plays as running, and an empty list plays as GENERIC.
        if (huntingActivity != null) {
            findNavController().navigate(CollectionItemsDirections.playback(itemIds, huntingActivity))
            return
        }
        val activity = activities?.firstOrNull() ?: Activity.GENERIC
        findNavController().navigate(CollectionItemsDirections.playback(itemIds, activity))
    }

    /**
     * Keeps only the items of the given category; ALL returns a copy of the whole list.
     */
    fun Collection<CollectionItemModel>.filterBy(category: Category): List<CollectionItemModel> {
        return when (category) {
            Category.ALL -> toList()
            Category.ACTIVITIES -> filter { it.itemType == ItemType.ACTIVITY }
            Category.WAYPOINTS -> filter { it.itemType == ItemType.WAYPOINT }
            Category.ROUTES -> filter { it.itemType == ItemType.ROUTE }
            Category.COURSES -> filter { it.itemType == ItemType.COURSE }
            Category.TRACKS -> filter { it.itemType == ItemType.TRACK }
        }
    }

    /**
     * Keeps the items whose isPlaybackCapable flag is set.
     */
    fun List<CollectionItemModel>.playableItems(): List<CollectionItemModel> {
        return filter { it.isPlaybackCapable }
    }

    /**
     * Deletes the collection on the io scheduler under the current transaction id and leaves the
     * screen straight away, without waiting for the delete to finish.
     */
    override fun onCollectionDelete(collectionUuid: UUID) {
        Schedulers.io().scheduleDirect {
            val transactionId = transactionIdProvider.getValue(TransactionKey.CURRENT)
            collectionStore.deleteObjectsImmediate(listOf(collectionUuid), transactionId)
        }
        findNavController().navigateUp()
    }

    /**
     * Chooses sources by scope: a given collection's unremoved items, the unorganized items, the
     * duplicates, or the whole library. It attaches stats to tracks and activities and emits one
     * list ordered waypoints, tracks, routes, courses, activities, once all five sources have
     * emitted.
     */
    fun getCollectionItemModelList(collectionUuid: UUID?): Flowable<List<CollectionItemModel>> {
        val waypointSource: Flowable<List<WaypointEntity>>
        val trackSource: Flowable<List<LineEntity>>
        val routeSource: Flowable<List<LineEntity>>
        val courseSource: Flowable<List<LineEntity>>
        val activitySource: Flowable<List<LineEntity>>
        if (collectionUuid == null) {
            if (stateRelayState == CollectionScope.Unorganized) {
                // The unorganized scope reads its waypoints from observeCollectionSummaries and
                // its lines by type from the unorganized-lines query.
                waypointSource = collectionRepository.observeCollectionSummaries().map { it.orEmpty().filterNotNull() }
                trackSource = collectionRepository.getUnorganizedCollectionLines(listOf(LineType.TRACK))
                routeSource = collectionRepository.getUnorganizedCollectionLines(listOf(LineType.ROUTE))
                courseSource = collectionRepository.getUnorganizedCollectionLines(listOf(LineType.COURSE))
                activitySource = collectionRepository.getUnorganizedCollectionLines(listOf(LineType.ACTIVITY))
            } else {
                if (stateRelayState == CollectionScope.Duplicates) {
                    // The duplicates scope returns early with waypoints and duplicate lines only,
                    // and gets no stats.
                    val duplicateLines = with(talbeRenManager) { lifecycleScope.getDuplicateLinesRx() }
                    return Flowable.combineLatest(
                        collectionRepository.observeCollectionList().map { it.orEmpty().filterNotNull() },
                        duplicateLines,
                        BiFunction { waypoints: List<WaypointEntity>, lines: List<LineEntity> ->
                            waypoints.map { modelMapper.toCollectionItemModel(it) } + lines.map { modelMapper.toCollectionItemModel(it) }
                        }
                    )
                }
                // The whole-library scope reads every line of each type.
                waypointSource = collectionRepository.observeAllCollections().map { it.orEmpty().filterNotNull() }
                trackSource = lineRepository.getLinesFlowable(LineType.TRACK)
                routeSource = lineRepository.getLinesFlowable(LineType.ROUTE)
                courseSource = lineRepository.getLinesFlowable(LineType.COURSE)
                activitySource = lineRepository.getLinesFlowable(LineType.ACTIVITY)
            }
        } else {
            // The given collection's sources leave removed lines out.
            waypointSource = collectionRepository.observeCollectionsByUuid(collectionUuid)!!.map { it.orEmpty().filterNotNull() }
            trackSource = collectionRepository.observeUnremovedLines(listOf(collectionUuid), listOf(LineType.TRACK))
            routeSource = collectionRepository.observeUnremovedLines(listOf(collectionUuid), listOf(LineType.ROUTE))
            courseSource = collectionRepository.observeUnremovedLines(listOf(collectionUuid), listOf(LineType.COURSE))
            activitySource = collectionRepository.observeUnremovedLines(listOf(collectionUuid), listOf(LineType.ACTIVITY))
        }
        // switchMap drops a stats request that is still running when a newer track list arrives,
        // and a failed request gives an empty map, so each track gets null stats.
        val trackWithStats = trackSource.switchMap { trackEntities ->
            rxSingle { talbeRenManager.getTalbeRen(trackEntities) }
                .toFlowable()
                .onErrorReturnItem(emptyMap())
                .map { uuidStatsMap -> trackEntities.map { it to uuidStatsMap[it.uuid] } }
        }
        val activityWithStats = activitySource.switchMap { activityEntities ->
            rxSingle { talbeRenManager.getTalbeRen(activityEntities) }
                .toFlowable()
                .onErrorReturnItem(emptyMap())
                .map { uuidStatsMap -> activityEntities.map { it to uuidStatsMap[it.uuid] } }
        }
        return Flowable.combineLatest(
            waypointSource.map { list -> list.map { modelMapper.toCollectionItemModel(it) } },
            trackWithStats.map { list -> list.map { (line, stats) -> modelMapper.toCollectionItemModel(line, stats) } },
            routeSource.map { list -> list.map { modelMapper.toCollectionItemModel(it) } },
            courseSource.map { list -> list.map { modelMapper.toCollectionItemModel(it) } },
            activityWithStats.map { list -> list.map { (line, stats) -> modelMapper.toCollectionItemModel(line, stats) } },
            Function5 { waypoints: List<CollectionItemModel>, tracks: List<CollectionItemModel>, routes: List<CollectionItemModel>,
                        courses: List<CollectionItemModel>, activities: List<CollectionItemModel> ->
                waypoints + tracks + routes + courses + activities
            }
        )
    }

    /**
     * Computes one bounding rectangle that covers every item: line bounds loaded on the io
     * scheduler, waypoints as zero-size rectangles, converted to the map's coordinate system and
     * merged.
     */
    fun collectionItemsMbrObservable(): Observable<GeoRect2> {
        // Empty lists are skipped, so at least one item reaches the merge.
        return itemsRelay.filter { it.any() }
            .observeOn(Schedulers.io())
            .map { items ->
                val lineMbrList = items.asSequence()
                    .filter { it.itemType != ItemType.WAYPOINT }
                    .mapNotNull { item -> collectionRepository.getLine(item.uuid)?.let { titleFormatter.toLibraryLineModel(it).forModel(gpxExporter.load(item.uuid)).getBounds() } }
                val waypointUuids = items.filter { it.itemType == ItemType.WAYPOINT }.map { it.uuid }
                val waypointLocations = collectionRepository.getCollectionsByUuids(waypointUuids).orEmpty().filterNotNull().mapNotNull { toCoordinates(it) }
                // A waypoint's rectangle has the same top-left and bottom-right point.
                lineMbrList + waypointLocations.map { GeoRect2(topLeft = it, bottomRight = it) }
            }
            .compose(collectionItemsMbrCoordinateTransformer())
            .map { itemsMbrList -> itemsMbrList.reduce { acc, mbr -> mergeMbrs(acc, mbr, true).mbr } }
    }

    /**
     * Recomputes the rectangles whenever the coordinate system changes, dropping those whose
     * conversion gives null.
     */
    fun collectionItemsMbrCoordinateTransformer(): ObservableTransformer<Sequence<GeoRect2>, Sequence<GeoRect2>> {
        return ObservableTransformer { upstream ->
            Observable.combineLatest(
                upstream,
                coordinateSystemSettings.coordinateSystemFlow.distinctUntilChanged(),
                BiFunction { sequence: Sequence<GeoRect2>, mapCoordinateSystem: GeoCoordinateSystem ->
                    sequence.mapNotNull { it.convertTo(mapCoordinateSystem) }
                }
            )
        }
    }

    /**
     * Adds the item's UUID if missing, otherwise removes it; for example, toggling a in {a} gives
     * {}.
     */
    private fun toggleSelection(model: CollectionItemModel) {
        val state = stateRelay.value
        if (state != null) {
            val selected = state.selected
            stateRelay.accept(
                state.copy(
                    selected = if (selected.contains(model.uuid)) selected - model.uuid else selected + model.uuid
                )
            )
        } else {
            Logger2.warn("Unexpectedly null BehaviorRelay")
        }
    }

    /**
     * The duplicates scope sets only the title text; every other scope uses the default texts with
     * a subtitle.
     */
    fun updateEmptyText(category: Category, isLibrary: Boolean) {
        if (stateRelayState == CollectionScope.Duplicates) {
            when (category) {
                Category.ALL -> views.include.emptyCollectionTitle.setText(getString(R.string.label_no_duplicate_data))
                Category.ACTIVITIES -> views.include.emptyCollectionTitle.setText(getString(R.string.label_no_duplicate_activities))
                Category.WAYPOINTS -> views.include.emptyCollectionTitle.setText(getString(R.string.label_no_duplicate_waypoints))
                Category.ROUTES -> views.include.emptyCollectionTitle.setText(getString(R.string.label_no_duplicate_routes))
                Category.COURSES -> views.include.emptyCollectionTitle.setText(getString(R.string.label_no_duplicate_courses))
                Category.TRACKS -> views.include.emptyCollectionTitle.setText(getString(R.string.label_no_duplicate_tracks))
            }
        } else {
            updateDefaultEmptyText(category, isLibrary)
        }
    }

    /**
     * Sets the title for the category and chooses the library or the collection subtitle.
     */
    fun updateDefaultEmptyText(category: Category, isLibrary: Boolean) {
        when (category) {
            Category.ALL -> {
                views.include.emptyCollectionTitle.setText(getString(R.string.label_no_waypoints_tracks_routes_courses_activities))
                views.include.emptyCollectionSubtitle.setText(
                    if (isLibrary) getString(R.string.label_no_waypoints_tracks_routes_courses_activities_subtitle_library)
                    else getString(R.string.label_no_waypoints_tracks_routes_courses_activities_subtitle_collection)
                )
            }
            Category.ACTIVITIES -> {
                views.include.emptyCollectionTitle.setText(getString(R.string.label_no_activities))
                views.include.emptyCollectionSubtitle.setText(
                    if (isLibrary) getString(R.string.label_no_activities_subtitle_library)
                    else getString(R.string.label_no_activities_subtitle_collection)
                )
            }
            Category.WAYPOINTS -> {
                views.include.emptyCollectionTitle.setText(getString(R.string.label_no_waypoints))
                views.include.emptyCollectionSubtitle.setText(
                    if (isLibrary) getString(R.string.label_no_waypoints_subtitle_library)
                    else getString(R.string.label_no_waypoints_subtitle_collection)
                )
            }
            Category.ROUTES -> {
                views.include.emptyCollectionTitle.setText(getString(R.string.label_no_routes))
                views.include.emptyCollectionSubtitle.setText(
                    if (isLibrary) getString(R.string.label_no_routes_subtitle_library)
                    else getString(R.string.label_no_routes_subtitle_collection)
                )
            }
            Category.COURSES -> {
                views.include.emptyCollectionTitle.setText(getString(R.string.label_no_courses))
                views.include.emptyCollectionSubtitle.setText(
                    if (isLibrary) getString(R.string.label_no_courses_subtitle_library)
                    else getString(R.string.label_no_courses_subtitle_collection)
                )
            }
            Category.TRACKS -> {
                views.include.emptyCollectionTitle.setText(getString(R.string.label_no_tracks))
                views.include.emptyCollectionSubtitle.setText(
                    if (isLibrary) getString(R.string.label_no_tracks_subtitle_library)
                    else getString(R.string.label_no_tracks_subtitle_collection)
                )
            }
        }
    }

    /**
     * Unorganized wins over duplicates, and both apply only without a uuid; for example, a uuid
     * with showUnorganizedItems true still gives InCollection.
     */
    fun resolveCollectionScope() {
        val unorganized = args.showUnorganizedItems
        val uuid = args.uuid?.let { UUID.fromString(it) }
        stateRelayState = when {
            uuid == null && unorganized -> CollectionScope.Unorganized
            uuid == null && args.showDuplicateItems -> CollectionScope.Duplicates
            uuid != null -> CollectionScope.InCollection(uuid)
            else -> CollectionScope.All
        }
    }

    /**
     * The export item is shown only when the GPX feature is installed.
     */
    private fun updateExportVisibility(presence: GpxFeature.Presence) {
        val visible = when (presence) {
            GpxFeature.Presence.INSTALLED -> true
            GpxFeature.Presence.NOT_INSTALLED -> false
        }
        menuItemExport.isVisible = visible
    }

    /**
     * After the import dialog closes, if the first China map mode value is enabled and a
     * collection uuid was passed, navigates to the map reposition screen.
     */
    override fun onDismissed() {
        viewLifecycleOwner.lifecycleScope.launch {
            if (chinaMapModeSettings.observeChinaModeEnabled().awaitFirst()) {
                val uuid = args.uuid ?: return@launch
                findNavController().navigate(
                    CollectionItemsDirections.mapReposition(uuid, args.gpxImportResultType)
                )
            }
        }
    }

    /**
     * Sets that decide which sort entries the category chain shows in the sort popup.
     */
    companion object {
        /** Categories for which sorting by symbol is offered. */
        private val SYMBOL_SORT_CATEGORIES: Set<Category> = setOf(Category.WAYPOINTS)

        /** Categories for which sorting by color is offered. */
        private val COLOR_SORT_CATEGORIES: Set<Category> =
            setOf(Category.TRACKS, Category.ROUTES, Category.COURSES, Category.ACTIVITIES)

        /** Categories for which sorting by sport is offered. */
        private val SPORT_SORT_CATEGORIES: Set<Category> = setOf(Category.ACTIVITIES)
    }
}
