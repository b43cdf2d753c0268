/*
 * Shows the details screen for one library activity line, chosen by the uuid navigation argument:
 * a map fitted to the line's bounds, a toolbar menu and a list of data fields. All screen data
 * sits in one ActivityDetailsState held by a BehaviorRelay. The library line, the map coordinate
 * system, collections, distance system and GPX presence each replace one field of that state with
 * a copy. renderState rebuilds the views from every distinct state. Subscriptions start in
 * onResume and are cleared in onPause, so onViewCreated must attach fieldListAdapter before
 * onResume runs.
 */
package ui.details.activity

import app.settings3.ActivityAssetMapper
import support.LineColorSupport
import analytics.ExploreAnalytics
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.MapBinding as DetailsActivityBinding
import com.garmin.explore.assets.Activity
import com.garmin.explore.assets.LineColor
import com.garmin.explore.library.datastore.LineType
import com.jakewharton.rxbinding3.view.layoutChanges
import com.jakewharton.rxrelay2.BehaviorRelay
import dagger.android.DispatchingAndroidInjector
import app.details.DataFieldListBuilder
import app.details.DetailsFormatters
import app.details.DetailsMenuController
import app.details.MapInsets
import app.details.applyMapSize
import app.dialog.ErrorMessageDialog
import app.dialog.ObjectRenameDialogFragment
import app.dialog.showIfAbsent
import app.bearing.format.DistanceFormatter
import app.bearing.format.chooseDisplayUnit
import app.elevation.ElevationProfileFragmentArgs
import geo3.MapView
import geo3.MapViewFactory
import geo3.Rect2
import geo3.deflate
import geo3.fitGeoRectToCopy
import geo3.requiresConversion
import geo.center
import geo.toDistance
import geo.toDuration
import geo.toGeoRect
import geo.toParcelableDuration
import geo.toParcelableLength
import geo.toParcelablePoint
import geo.toParcelableRect
import geo.zeroPoint
import geomath.GeoCoordinateSystem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import app.library.entity.CollectionUuidAndName
import app.library.entity.LibraryDao
import app.library.entity.CollectionEditor
import app.library.entity.LineEntity
import library.LibraryLineMapper
import library.toCollectionOrAllName
import display.assets.colorValue
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import app.talberen.TalbeRen
import linedata.LineDataStore
import library.forModel
import library.getBounds
import library.getGeoSystem
import location.ExploreLocationManager
import logging.Logger2
import app.map.MapViewModel as MapController
import com.garmin.mapengine.MapEngine
import app.map.RegionSettingsSource
import app.mapsettings.MapSettingsViewModelFactory
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import com.garmin.nativemapengine.MapRenderer
import optional.MaybeValue
import optional.toMaybeValue
import app.resources.ViewIds
import app.details.injection.ActivityDetailsFragmentArgs
import app.details.injection.ActivityDetailsDirections
import share.createLinesShareIntent
import share.createShareChooser
import share.createShareReceiverIntentSender
import u30.LineShareInfo as ShareContent
import analytics4.EventTracker
import ui.china.ChinaMapsModeActivity
import ui.collection.LibraryObjectModel
import ui.collection.collectionitems.DeleteItemsDialogFragment
import ui.collection.collectionitems.ItemType
import ui.collection.collectionitems.UUIDAndItemType
import ui.collection.library.TalbeRenManager
import ui.details.DataFieldAdapterModel
import ui.details.DataFieldModelData
import ui.details.DetailsFieldListAdapter
import ui.details.DetailsFieldListAdapter.ButtonClick
import ui.details.DetailsItem
import ui.details.colorpicker.ColorPickerActivity
import ui.details.line.ConvertLineDialogFragment
import ui.gpx.GpxFeature
import ui.map.MapAnnotationObserver
import ui.map.MapFragment
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewArguments
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import ui.settings.units.DistanceSystem
import ui.stringformat.CollectionFormatter
import ui.stringformat.DateFormatter
import app.ui.support.fragmentViewBinding
import androidx.navigation.fragment.findNavController
import app.ui.support.setVisibleOrHidden
import app.units.UnitPreferences
import units.Distance
import units.Duration
import util.ReverseGeocodingManager

/**
 * Acts as MapConfigProvider through mapViewConfiguration. It also receives the convert and rename
 * dialog callbacks, because each of those dialogs is given this fragment as its target.
 */
class ActivityDetailsFragment : BaseFragment(R.layout.details_activity),
    MapConfigProvider, ConvertLineDialogFragment.ConvertLineListener, ObjectRenameDialogFragment.ObjectRenameDialogListener {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var mapEngine: MapEngine

    @Inject
    lateinit var annotationObserver: MapAnnotationObserver

    @Inject
    lateinit var lineObserver: MapLineObserver

    @Inject
    lateinit var mapLines: MapLines

    @Inject
    lateinit var mapWaypoints: MapWaypoints

    @Inject
    lateinit var mapRenderer: MapRenderer

    @Inject
    lateinit var talbeRenManager: TalbeRenManager

    @Inject
    lateinit var linePointDataSource: LineDataStore

    @Inject
    lateinit var unitPreferences: UnitPreferences

    @Inject
    lateinit var regionSettingsSource: RegionSettingsSource

    @Inject
    lateinit var libraryDao: LibraryDao

    @Inject
    lateinit var lineEditor: CollectionEditor

    @Inject
    lateinit var libraryLineMapper: LibraryLineMapper

    @Inject
    lateinit var locationManager: ExploreLocationManager

    @Inject
    lateinit var collectionFormatter: CollectionFormatter

    @Inject
    lateinit var distanceFormatter: DistanceFormatter

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var mapInsets: MapInsets

    @Inject
    lateinit var mapScaleCalculator: MapViewFactory

    @Inject
    lateinit var detailsFormatters: DetailsFormatters

    @Inject
    lateinit var eventTracker: EventTracker

    @Inject
    lateinit var gpxFeature: GpxFeature

    @Inject
    lateinit var mapController: MapController

    @Inject
    lateinit var mapHostObserverFactory: MapHostObserverFactory

    @Inject
    lateinit var mapSettingsViewModelFactory: MapSettingsViewModelFactory

    @Inject
    lateinit var reverseGeocodingManager: ReverseGeocodingManager

    /**
     * Parsed once in onCreate and used as the key for the library queries, the TalbeRen lookup,
     * the line edits and the navigation arguments.
     */
    private lateinit var uuid: UUID
    /**
     * Created in onViewCreated; onResume subscribes to its click streams, so it has to exist
     * before the first resume.
     */
    private lateinit var fieldListAdapter: DetailsFieldListAdapter
    /**
     * Set by renderState whenever a model is present; until then shareGpxFile returns without
     * sharing.
     */
    private var shareContent: ShareContent? = null
    /**
     * Filled only after showRouteOnMap has fitted the route; the map click and the map settings
     * navigation do nothing while it is null.
     */
    private var mapViewport: MapView? = null

    private val views by fragmentViewBinding(DetailsActivityBinding::bind)
    override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.LineDetail
    private val disposables = CompositeDisposable()
    /**
     * Keeps the latest state so each update method can read value, copy it and accept the copy;
     * onCreate seeds it before any subscription reads it.
     */
    private val stateRelay = BehaviorRelay.create<ActivityDetailsState>()
    /**
     * Scoped to the activity and built by the factory around mapController, so page state pushed
     * here is shared by the activity's fragments.
     */
    private val mapSettingsViewModel by activityViewModels<MapSettingsSharedViewModel> {
        mapSettingsViewModelFactory.create(mapController)
    }
    private val args: ActivityDetailsFragmentArgs by navArgs()
    private val menuController = DetailsMenuController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // UUID.fromString throws on a malformed string, so a bad argument fails here, before any
        // query uses it.
        uuid = requireNotNull(UUID.fromString(args.uuid)) { "Missing arg: uuid" }

        // A saved state is restored as is; otherwise the relay starts with no model, no
        // collections, the current preferred distance system and the default coordinate system, so
        // renderState can draw an empty screen at once.
        savedInstanceState?.getParcelable<ActivityDetailsState>(ACTIVITY_DETAILS_STATE)
            ?.run(stateRelay::accept) ?: stateRelay.accept(
            ActivityDetailsState(
                activityDetailsModel = null,
                collections = emptyList(),
                distanceSystem = unitPreferences.distanceSystem,
                mapCoordinateSystem = GeoCoordinateSystem.DEFAULT
            )
        )

        // The listener pops this screen off the back stack when the delete dialog reports that the
        // item was deleted.
        registerDeleteListener()
    }

    override fun onPause() {
        super.onPause()
        // clear rather than dispose keeps the CompositeDisposable usable, so the next onResume can
        // add fresh subscriptions to it.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Click handlers navigate and show dialogs, so their events are moved to the main thread
        // first.
        disposables.add(menuController.itemClicks
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onDetailsItemSelected(it) })

        disposables.add(fieldListAdapter.itemClicks
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onDataFieldSelected(it) })

        disposables.add(fieldListAdapter.buttonClicks
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onFieldButtonClicked(it) })

        // publish gives the three branches in buildDetailsStream one shared subscription to the
        // DAO stream. subscribeOn makes that subscription on the io scheduler, and the finished
        // model is applied through updateModel on the main thread.
        disposables.add(libraryDao.observeLine(uuid)
            .toObservable()
            .publish { buildDetailsStream(it) }
            .map { buildActivityModel(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::updateModel))

        // observeOn moves updateCoordinateSystem to the main thread, so stateRelay is only written
        // there. renderState still runs on the main thread through its own observeOn.
        disposables.add(regionSettingsSource.coordinateSystemFlow
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::updateCoordinateSystem, ::logLineError))

        // Null entries are dropped before the names reach updateWaypoints, which both filters the
        // map waypoints and stores the collections.
        disposables.add(libraryDao.observeObjectsForUuid(uuid)!!.map { names -> names.filterNotNull() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::updateWaypoints))

        // A change of unit preference is copied into the state, so the length and subtitle are
        // formatted again in the new system.
        disposables.add(unitPreferences.distanceSystemObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::updateDistanceSystem))

        // The route can only be fitted once the map view has been laid out with a size
        disposables.add(
            Observable.combineLatest(
                stateRelay.filter(::hasModel),
                views.map.layoutChanges().takeUntil(Predicate(::isMapSized)),
                BiFunction(::keepState)
            ).subscribe(::showRouteOnMap, ::logMapError)
        )

        // distinctUntilChanged skips a render when a new state equals the previous one, for
        // example when a copy changes nothing.
        disposables.add(stateRelay.distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::renderState))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The latest state is saved under ACTIVITY_DETAILS_STATE, so a recreated fragment renders
        // the last known model before the DAO emits again.
        outState.putParcelable(ACTIVITY_DETAILS_STATE, stateRelay.value)
    }

    /**
     * Splits the shared line stream three ways: the mapped activity model, the TalbeRen entry for
     * this uuid, and the stored point data. combineLatest emits only after all three have produced
     * a value, then again whenever any of them changes.
     */
    private fun buildDetailsStream(lines: Observable<LineEntity>): ObservableSource<ActivityLine> {
        val activityModels = lines
            .compose(libraryLineMapper.lineMapper)
            .map { it as LibraryObjectModel.LibraryLineModel.Activity }

        // switchMap drops a lookup still in flight when a newer line entity arrives, so an older
        // result cannot replace a newer one. A map without an entry for uuid becomes an empty
        // MaybeValue.
        val stats = lines
            .switchMap { lineEntity ->
                rxSingle {
                    talbeRenManager.getTalbeRen(listOf(lineEntity))
                }
                    .toObservable()
                    .map { statsMap -> statsMap[uuid].toMaybeValue() }
            }

        // The load runs inside map, on the thread that carries the line emission. Pairing the
        // entity with its data lets the combiner destructure both together.
        val pointData = lines
            .map { lineEntity ->
                val pointData = linePointDataSource.load(lineEntity.uuid)

                lineEntity to pointData
            }

        return Observable.combineLatest(
            activityModels,
            stats,
            pointData,
            Function3 { activity, talbeRen, (lineEntity, data) ->
                ActivityLine(lineEntity, activity, talbeRen, data)
            }
        )
    }

    /**
     * Point data gives the positions, the positions give the bounds, and the bounds give a
     * viewport. The viewport is built around the bounds' center at 15 and then fitted to them. The
     * closest map pick for the activity location is looked up in that viewport. Without point
     * data, points, bounds, viewport and place are all null, so numPoints is 0, mbr is null and
     * the coordinate system falls back to DEFAULT.
     */
    private fun buildActivityModel(activityLine: ActivityLine): ActivityDetailsModel {
        val (lineEntity, activity, stats, pointData) = activityLine

        val points = pointData?.let { activity.forModel(it) }
        val bounds = points?.getBounds()

        val viewport = bounds?.let {
            mapScaleCalculator.create(it.center(), 15).fitGeoRectToCopy(it)
        }

        val place = viewport?.let { fittedViewport ->
            activity.location?.let { reverseGeocodingManager.getClosestMapPick(fittedViewport, it) }
        }

        // With no TalbeRen entry, length and duration become 0, the start date falls back to the
        // activity's creation date and playback is reported as unavailable.
        val activityStats = stats.orNull()

        return ActivityDetailsModel(
            uuid = lineEntity.uuid,
            name = activity.name,
            sport = activity.sport,
            subSport = activity.subSport,
            colorIndex = lineEntity.colorIndex,
            assetType = activity.assetType,
            length = Distance(activityStats?.distance?.toDouble() ?: 0.0).toParcelableLength(),
            duration = Duration(activityStats?.duration?.toDouble() ?: 0.0).toParcelableDuration(),
            startDate = activityStats?.startDate ?: activity.creationDate,
            numPoints = points?.segmentedLine?.positions?.size ?: 0,
            isPlaybackCapable = activityStats?.isPlaybackCapable == true,
            mbr = bounds?.toParcelableRect(),
            coordinateSystem = points?.getGeoSystem()
                ?: GeoCoordinateSystem.DEFAULT,
            userLocation = locationManager.lastKnownPoint.toParcelablePoint(),
            coordinate = activity.location?.toParcelablePoint() ?: zeroPoint().toParcelablePoint(),
            reverseGeocoding = place?.title,
            showExportButton = gpxFeature.presence == GpxFeature.Presence.INSTALLED
        )
    }

    /**
     * The update methods run on the main thread through observeOn, so each read, copy and accept
     * finishes before the next one starts. The error branch is reached only if the relay has no
     * value, which onCreate rules out.
     */
    private fun updateModel(model: ActivityDetailsModel) {
        stateRelay.value?.let {
            stateRelay.accept(it.copy(activityDetailsModel = model))
        } ?: Logger2.error("Unexpectedly null BehaviorRelay")
    }

    private fun updateCoordinateSystem(coordinateSystem: GeoCoordinateSystem) {
        stateRelay.value?.let {
            stateRelay.accept(it.copy(mapCoordinateSystem = coordinateSystem))
        } ?: Logger2.error("Unexpectedly null BehaviorRelay")
    }

    /**
     * The map shows only the waypoints of the collections that contain this activity, and the same
     * collections are stored for the collections field.
     */
    private fun updateWaypoints(collections: List<CollectionUuidAndName>) {
        mapWaypoints.setFilter(MapWaypoints.WaypointFilter.ShowCollectionsPoints(collections.map { it.uuid }))

        stateRelay.value?.let {
            stateRelay.accept(
                it.copy(
                    collections = collections.map { collection -> collection.toCollectionOrAllName() }
                )
            )
        } ?: Logger2.error("Unexpectedly null BehaviorRelay")
    }

    private fun updateDistanceSystem(distanceSystem: DistanceSystem) {
        stateRelay.value?.let {
            stateRelay.accept(it.copy(distanceSystem = distanceSystem))
        } ?: Logger2.error("Unexpectedly null BehaviorRelay")
    }

    private fun logLineError(error: Throwable) {
        Logger2.exception(error)
    }

    private fun logMapError(error: Throwable) {
        Logger2.exception(error)
    }

    /**
     * Used as the filter on the state side of combineLatest, so the map is fitted only once a
     * model exists.
     */
    private fun hasModel(state: ActivityDetailsState): Boolean {
        return state.activityDetailsModel != null
    }

    /**
     * The combiner drops the layout event and passes only the state on; the layout stream only
     * gates when showRouteOnMap may first run.
     */
    private fun keepState(state: ActivityDetailsState, layoutChange: Unit): ActivityDetailsState {
        return state
    }

    /**
     * The stop condition for takeUntil, which lets the matching event through and then completes.
     * For example, a 0x0 layout returns false and a later 1080x600 layout returns true. After that
     * completion, combineLatest keeps the last layout value, so every later state with a model
     * fits the map again.
     */
    private fun isMapSized(layoutChange: Unit): Boolean {
        return views.map.width > 0 && views.map.height > 0
    }

    /**
     * The map's size minus the insets is set as the calculator's screen bounds before fitting, so
     * the route fits inside the visible part of the map. A model without mbr, meaning no point
     * data, hides the map.
     */
    private fun showRouteOnMap(state: ActivityDetailsState) {
        val bounds = state.activityDetailsModel?.mbr

        if (bounds != null) {
            val screenSize = Rect2(views.map.width, views.map.height).deflate(mapInsets.insets)
            val calculator = mapScaleCalculator
            calculator.setScreenBounds(screenSize)

            val viewport = calculator.create(bounds.toGeoRect().center(), 15)
                .fitGeoRectToCopy(bounds.toGeoRect(), screenBounds = screenSize)

            // The fitted viewport becomes the map projection and is remembered for the map click
            // and for map settings.
            mapController.setProjection(viewport)
            mapViewport = viewport
        } else {
            views.map.setVisibleOrHidden(false)
        }
    }

    /**
     * Rebuilds the visibility, menu and field list from scratch on every distinct state. A null
     * model gives defaults throughout: a default color and activity, no points and no playback.
     */
    private fun renderState(state: ActivityDetailsState) {
        val detailState = state.activityDetailsModel
        val isMapRestricted = detailState?.coordinateSystem?.let {
            !it.requiresConversion(state.mapCoordinateSystem)
        } ?: false
        val hasPoints = detailState?.let {
            it.numPoints > 0
        } ?: false

        // The map and the restricted layout are shown exclusively of each other; the maps button
        // also needs points to show.
        views.map.setVisibleOrHidden(!isMapRestricted)
        views.mapRestrictedLayout.setVisibleOrHidden(isMapRestricted)
        views.mapsButton.setVisibleOrHidden(!isMapRestricted && hasPoints)

        // An unnamed activity is shared under its start date, formatted with the year.
        if (detailState != null) {
            val name = detailState.name ?: dateFormatter.formatDateWithYear(detailState.startDate)
            shareContent = ShareContent(detailState.uuid, name)
        }

        // A missing color index, or one that findByRawIndex does not resolve, falls back to
        // LineColor.DEFAULT.
        val lineColor =
            detailState?.colorIndex?.let { LineColor.findByRawIndex(it) } ?: LineColor.DEFAULT

        val activityData =
            detailState?.let { Activity.findBySportAndSubSport(it.sport, it.subSport) } ?: Activity.DEFAULT

        // The second argument tells whether lineColor is among the colors LineColorSupport returns
        // for these resources.
        val iconRes = ActivityAssetMapper.iconForAsset(
            activityData, LineColorSupport.getLineColorsFor(resources).contains(lineColor), detailState?.assetType)

        val playbackAvailable = detailState?.isPlaybackCapable == true
        val showExport = detailState?.showExportButton ?: false

        // Both copy actions need points and an unrestricted map; rename, color and delete need
        // only the unrestricted map.
        DetailsMenuController.run { views.toolbar.setMenuItemsVisibility(
            listOf(
                Pair(DetailsItem.COPY_AS_TRACK, !isMapRestricted && hasPoints),
                Pair(DetailsItem.RENAME, !isMapRestricted),
                Pair(DetailsItem.EDIT_COLOR, !isMapRestricted),
                Pair(DetailsItem.COPY_AS_COURSE, !isMapRestricted && hasPoints),
                Pair(DetailsItem.DELETE, !isMapRestricted)
            )
        ) }

        val formatters = detailsFormatters
        val fields = ArrayList<DataFieldAdapterModel>()
        // The builder appends rows into fields, which is handed to the adapter only after all the
        // add calls below.
        val builder = DataFieldListBuilder(
            formatters.context,
            formatters.resources,
            formatters.coordinateFormatter,
            formatters.elevationFormatter,
            formatters.speedFormatter,
            formatters.distanceFormatter,
            formatters.bearingFormatter,
            formatters.dateFormatter,
            formatters.collectionFormatter,
            formatters.durationFormatter,
            formatters.addressListTextHelper,
            formatters.lanviMexStringFormatter,
            null,
            null,
            null,
            state.distanceSystem,
            true,
            fields
        )

        builder.addIconNameDistance(iconRes, lineColor.colorValue(), detailState?.name, buildSubtitle(state), true)

        // Worked case: with playback possible, no points and export installed, the row is added
        // with SHARE and false. PLAYBACK is chosen only when playback is possible and points
        // exist, and the second argument is true only when export is also installed.
        if (playbackAvailable || hasPoints || showExport) {
            val buttonType = if (playbackAvailable && hasPoints) {
                DataFieldModelData.ActionButtonData.ActionButtonType.PLAYBACK
            } else {
                DataFieldModelData.ActionButtonData.ActionButtonType.SHARE
            }
            builder.addActionButtons(buttonType, playbackAvailable && hasPoints && showExport)
        }

        // The elevation profile button needs points and an unrestricted map, the same conditions
        // as the maps button.
        if (!isMapRestricted && hasPoints) {
            builder.addLineButton(DataFieldModelData.LineButtonData.LineButtonType.ELEVATION)
        }

        builder.addCollections(state.collections)
        // The length is shown only when points exist; otherwise null is passed.
        builder.addLength(detailState?.length?.toDistance()?.takeIf { hasPoints })
        builder.addDuration(detailState?.duration?.let { measure.Duration(it.value) })
        builder.addDateStarted(detailState?.startDate)
        builder.addNumberOfPoints(detailState?.numPoints)

        fieldListAdapter.submitWithDividers(fields)
    }

    /**
     * Both parts present gives the combined string resource; only one part gives that part alone;
     * neither, or a fragment with no context, gives null.
     */
    private fun buildSubtitle(state: ActivityDetailsState): String? {
        // chooseDisplayUnit picks the unit from the meter value, and a null from
        // formatDistanceOrNull counts as missing.
        val distanceString = state.activityDetailsModel?.bounds?.let { distance ->
            val meters = distance.meters
            distanceFormatter.formatDistanceOrNull(
                distance,
                state.distanceSystem.chooseDisplayUnit(meters)
            )
        }
        val place = state.activityDetailsModel?.reverseGeocoding

        return if (!distanceString.isNullOrEmpty() && !place.isNullOrEmpty()) {
            context?.getString(R.string.distance_and_location_text_with_center_point,
                distanceString, place)
        } else if (!distanceString.isNullOrEmpty()) {
            distanceString
        } else if (!place.isNullOrEmpty()) {
            place
        } else {
            null
        }
    }

    /**
     * A null click or any unlisted button is ignored.
     */
    private fun onFieldButtonClicked(buttonClick: ButtonClick?) {
        when (buttonClick) {
            ButtonClick.EXPORT -> shareGpxFile()
            ButtonClick.PLAYBACK -> {
                // The playback target uses the activity type from sport and subSport, or
                // Activity.DEFAULT when no model is loaded yet.
                val activity = stateRelay.value?.activityDetailsModel?.let {
                    Activity.findBySportAndSubSport(it.sport, it.subSport)
                }

                findNavController().navigate(
                    ActivityDetailsDirections.toPlayback(
                        arrayOf(uuid.toString()),
                        activity ?: Activity.DEFAULT
                    )
                )
            }
            // The chosen color comes back through onActivityResult under
            // COLOR_PICKER_REQUEST_CODE.
            ButtonClick.SYMBOL -> {
                val intent = ColorPickerActivity.createIntent(requireActivity())

                startActivityForResult(intent, COLOR_PICKER_REQUEST_CODE)
            }
            ButtonClick.ELEVATION -> {
                // Falls back to the formatted start date when the activity has no name.
                val name = stateRelay.value?.activityDetailsModel?.name
                    ?: stateRelay.value?.activityDetailsModel?.startDate?.let { dateFormatter.formatDateWithYear(it) }

                findNavController().navigate(
                    ViewIds.instance().elevationProfile,
                    ElevationProfileFragmentArgs(
                        uuid.toString(),
                        LineType.ACTIVITY.name,
                        name.toString()
                    ).toBundle()
                )
            }
            ButtonClick.RENAME -> showRenameDialog()
            else -> {}
        }
    }

    /**
     * Only the collections field reacts; it opens library selection for this activity.
     */
    private fun onDataFieldSelected(fieldAdapterModel: DataFieldAdapterModel) {
        when (fieldAdapterModel.fieldId) {
            DataFieldAdapterModel.FieldId.Collections -> {
                findNavController()
                    .navigate(
                        ActivityDetailsDirections.toLibrarySelect(
                            UUIDAndItemType(
                                uuid,
                                ItemType.ACTIVITY
                            )
                        )
                    )
            }
            else -> {}
        }
    }

    /**
     * Setting this fragment as the convert dialog's target routes its outcome to onConvertFailed
     * or onLineConverted.
     */
    private fun onDetailsItemSelected(item: DetailsItem?) {
        when (item) {
            DetailsItem.COPY_AS_TRACK -> {
                val dialogFragment =
                    ConvertLineDialogFragment.newInstance(uuid, LineType.ACTIVITY, LineType.TRACK)
                dialogFragment.setTargetFragment(this, 0)

                showIfAbsent(parentFragmentManager, CONVERT_TAG, dialogFragment)
            }
            DetailsItem.COPY_AS_COURSE -> {
                val dialogFragment =
                    ConvertLineDialogFragment.newInstance(uuid, LineType.ACTIVITY, LineType.COURSE)
                dialogFragment.setTargetFragment(this, 0)

                showIfAbsent(parentFragmentManager, CONVERT_TAG, dialogFragment)
            }
            // The outcome of this dialog arrives through the listener set up in
            // registerDeleteListener.
            DetailsItem.DELETE -> {
                showIfAbsent(
                    parentFragmentManager,
                    DELETE_DIALOG_TAG,
                    DeleteItemsDialogFragment.create(
                        setOf(UUIDAndItemType(uuid, ItemType.ACTIVITY)),
                        true
                    )
                )
            }
            DetailsItem.RENAME -> {
                showRenameDialog()
            }
            DetailsItem.EDIT_COLOR -> {
                val intent = ColorPickerActivity.createIntent(requireActivity())

                startActivityForResult(intent, COLOR_PICKER_REQUEST_CODE)
            }
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyMapSize(views, resources)

        // Opens the full map at the fitted center and scale; before the first fit the click does
        // nothing.
        views.map.setOnClickListener {
            mapViewport?.let { viewport ->
                MapFragment.start(
                    requireActivity(),
                    MapViewArguments(
                        viewport.mapCenter.toParcelablePoint(),
                        viewport.scale.toFloat()
                    )
                )
            }
        }

        views.mapRestrictedHelpButton.setOnClickListener {
            startActivity(
                ChinaMapsModeActivity.createIntent(requireActivity())
            )
        }

        views.toolbar.setTitle(getString(R.string.navigation_title_activity))
        views.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        menuController.setupMenu(views.toolbar)

        fieldListAdapter = DetailsFieldListAdapter.attachTo(views.fields, 2)

        // The map draws only this line.
        mapLines.filter =
            MapLines.Filter.ShowLine(uuid)


        // These observers are tied to the view lifecycle, so they follow the view rather than the
        // fragment.
        viewLifecycleOwner.lifecycle.apply {
            addObserver(lineObserver)
            addObserver(annotationObserver)
            addObserver(
                mapHostObserverFactory.createObserver(views.map, mapController)
            )
        }

        // The feature is installed when missing, and the resulting presence is then written into
        // the state. The coroutine is cancelled together with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            // Ensure gpx state is correctly set
            if (gpxFeature.presence == GpxFeature.Presence.NOT_INSTALLED) {
                gpxFeature.install()
            }

            updateGpxPresence(gpxFeature.presence)
        }

        // Any page state posted to the shared view model leads to map settings; the maps button
        // below posts the MapsSettings page.
        mapSettingsViewModel
            .pageState
            .observe(viewLifecycleOwner) { state ->
                onMapSettingsChanged(state)
            }

        views.mapsButton.setOnClickListener {
            mapSettingsViewModel.pushPage(MapSettingsPageState.MapsSettings())
        }
    }

    /**
     * Navigates only when a fitted viewport exists and a page state was posted, passing the
     * currently visible rectangle.
     */
    private fun onMapSettingsChanged(mapSettingsState: MapSettingsPageState?) {
        val mapBounds = mapViewport?.getVisibleRect()

        if (mapBounds != null && mapSettingsState != null) {
            findNavController()
                .navigate(
                    ActivityDetailsDirections.toMapSettings(
                        mapBounds.toParcelableRect(),
                        state = mapSettingsState
                    )
                )
        }
    }

    /**
     * Does nothing until renderState has set shareContent.
     */
    private fun shareGpxFile() {
        val content = shareContent ?: return
        val intent = createLinesShareIntent(content.uuid, content.name)

        val title = resources.getText(R.string.label_share_gpx_file)
        startActivity(
            createShareChooser(requireContext(), intent, title, createShareReceiverIntentSender(requireContext()))
        )
    }

    /**
     * With no model loaded yet, the copy stays null, so the export flag is later taken from
     * buildActivityModel instead.
     */
    private fun updateGpxPresence(presence: GpxFeature.Presence) {
        val showExport = when (presence) {
            GpxFeature.Presence.INSTALLED -> true
            GpxFeature.Presence.NOT_INSTALLED -> false
        }

        stateRelay.value?.let { state1 ->
            val activityDetailsModel = state1.activityDetailsModel?.copy(
                showExportButton = showExport
            )
            stateRelay.accept(
                state1.copy(
                    activityDetailsModel = activityDetailsModel
                )
            )
        } ?: Logger2.error("Unexpectedly null BehaviorRelay")
    }

    /**
     * The error dialog shows the failure message for the target line type.
     */
    override fun onConvertFailed(newLineType: LineType) {
        ErrorMessageDialog.newInstance(
            ConvertLineDialogFragment.getAddFailMessageRes(newLineType)
        ).apply {
            setTargetFragment(this@ActivityDetailsFragment, 0)
            show(parentFragmentManager, "GENERIC_ERROR_OCCURRED_DIALOG_FRAGMENT_TAG")
        }
    }

    /**
     * runOnUiThread makes the navigation run on the main thread, whatever thread the callback
     * arrives on.
     */
    override fun onLineConverted(newUuid: UUID, lineType: LineType) {
        eventTracker.logEvent(
            ExploreAnalytics.Event.CreateEntity,
            ExploreAnalytics.Parameter.EntityType.Track,
            ExploreAnalytics.Parameter.Context.CopyActivity
        )
        requireActivity().runOnUiThread {
            findNavController().navigate(
                ActivityDetailsDirections.toTrackDetails(newUuid.toString(), lineType.name, true)
            )
        }
    }

    /**
     * Only an OK result with data is applied; a missing extra falls back to the blue raw index.
     * The write is scheduled on the io scheduler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == COLOR_PICKER_REQUEST_CODE && resultCode == android.app.Activity.RESULT_OK && data != null) {
            val selectedColorIndex = data.getIntExtra("COLOR_INDEX_EXTRA", LineColor.BLUE.rawIndex)

            Schedulers.io()
                .scheduleDirect { applyLineColor(selectedColorIndex) }
        }
    }

    /**
     * The rename is written on the io scheduler, not on the calling thread.
     */
    override fun onObjectRenamed(newName: String) {
        Schedulers.io().scheduleDirect { renameLine(newName) }
    }

    /**
     * The suggested default name is the start date formatted with the year, or today's date when
     * no model is loaded.
     */
    private fun showRenameDialog() {
        val defaultName = dateFormatter.formatDateWithYear(
            stateRelay.value?.activityDetailsModel?.startDate ?: Date()
        )

        val objectRenameDialog = ObjectRenameDialogFragment.newInstance(
            stateRelay.value?.activityDetailsModel?.name,
            defaultName
        )
        objectRenameDialog.setTargetFragment(
            this@ActivityDetailsFragment,
            RENAME_TARGET_REQUEST_CODE
        )
        objectRenameDialog.show(parentFragmentManager, "OBJECT_RENAME_DIALOG_FRAGMENT_TAG")
    }

    /**
     * The editor's update is started here, and its result is not observed.
     */
    private fun renameLine(newName: String) {
        lineEditor
            .updateName(uuid, newName)
            .subscribe()
    }

    /**
     * Stores the picked color index for this line through the editor; no result is observed here.
     */
    private fun applyLineColor(selectedColorIndex: Int) {
        lineEditor
            .updateColor(uuid, selectedColorIndex)
            .subscribe()
    }

    private fun registerDeleteListener() {
        setFragmentResultListener("DELETE_ITEMS_REQ_KEY") { _, bundle ->
            if (bundle.getBoolean("DELETE_ITEM_BUNDLE_KEY", false)) {
                findNavController().popBackStack()
            }
        }
    }

    /**
     * The combined output of buildDetailsStream. buildActivityModel destructures it in declaration
     * order, so changing the field order changes what it reads. pointData is null when nothing was
     * stored for the line.
     */
    data class ActivityLine(
        val lineEntity: LineEntity,
        val libraryLineModel: LibraryObjectModel.LibraryLineModel.Activity,
        val stats: MaybeValue<TalbeRen>,
        val pointData: LineData?
    )

    companion object {
        private const val RENAME_TARGET_REQUEST_CODE = 1
        private const val CONVERT_TAG = "CONVERT_ACTIVITY_TAG"
        private const val DELETE_DIALOG_TAG = "DELETE_DIALOG_TAG"
        /**
         * The bundle key used by onSaveInstanceState to write the state and by onCreate to read it
         * back.
         */
        private const val ACTIVITY_DETAILS_STATE = "ACTIVITY_DETAILS_STATE"
        private const val COLOR_PICKER_REQUEST_CODE = 1
    }
}
