/*
 * Shows one device's line in progress of one line type on its own map, with its data fields. The
 * unit id and line type come from the navigation arguments on a fresh start, or from the saved
 * state after recreation. While the screen is resumed, a subscription to the device's active lines
 * picks the matching line and points the map's line filter at it. It then streams that line's
 * activity model into render, which fits the map to the line and rebuilds the field list. The
 * subscription is dropped on pause and rebuilt on resume.
 */
package ui.details.currentActivity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.details.DataFieldListBuilder
import app.details.DetailsFormatters
import app.details.MapInsets
import app.details.applyMapSize
import app.devicefeatures.toParcelableUnitId
import app.map.MapStateStore
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.mapsettings.MapSettingsViewModelFactory
import app.navigation.activity.CurrentActivityFragmentArgs
import app.navigation.activity.MapDirections
import app.ui.support.fragmentViewBinding
import app.units.UnitPreferences
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.assets.LineColor
import com.garmin.explore.sync.library.device.ActiveLineDataSource
import device.unit.UnitId
import device.unit.unitIdFromLong
import devices.ExploreDeviceFeaturesDataSource
import devices.ExploreDeviceFeaturesDataSource.CurrentActivityLineModel
import display.assets.colorValue
import geo.center
import geo.toDistance
import geo.toGeoRect
import geo.toParcelablePoint
import geo.toParcelableRect
import geo3.MapView
import geo3.MapViewFactory
import geo3.Rect2
import geo3.deflate
import geo3.fitGeoRectToCopy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.binding.MapBinding as DetailsActivityBinding
import app.settings3.ActivityAssetMapper
import com.garmin.explore.assets.Activity
import logging.Logger2
import ui.details.DataFieldAdapterModel
import ui.details.DetailsFieldListAdapter
import ui.map.MapFragment
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewArguments
import ui.map.MapViewConfiguration
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import java.util.UUID
import javax.inject.Inject

/**
 * The details of a device's line in progress (its current recording or the line it navigates), as the map opens
 * them: the line on its own map and its name, length, duration, start and point count, kept up to date while the
 * device adds points.
 */
class CurrentActivityFragment : BaseFragment(R.layout.details_activity), MapConfigProvider {

    @Inject
    lateinit var activeLineDataSource: ActiveLineDataSource

    @Inject
    lateinit var deviceFeatures: ExploreDeviceFeaturesDataSource

    @Inject
    lateinit var unitPreferences: UnitPreferences

    @Inject
    lateinit var detailsFormatters: DetailsFormatters

    @Inject
    lateinit var lineObserver: MapLineObserver

    @Inject
    lateinit var mapLines: MapLines

    @Inject
    lateinit var mapController: MapStateStore

    @Inject
    lateinit var mapViewFactory: MapViewFactory

    @Inject
    lateinit var mapHostObserverFactory: MapHostObserverFactory

    @Inject
    lateinit var mapSettingsViewModelFactory: MapSettingsViewModelFactory

    @Inject
    lateinit var mapInsets: MapInsets

    override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.LineDetail

    private val views by fragmentViewBinding(DetailsActivityBinding::bind)
    private val args: CurrentActivityFragmentArgs by navArgs()
    /**
     * Shared at activity scope and built around the injected mapController, so a settings page
     * pushed from the maps button comes back through this fragment's pageState observer.
     */
    private val mapSettingsViewModel by activityViewModels<MapSettingsSharedViewModel> {
        mapSettingsViewModelFactory.create(mapController)
    }
    private val disposables = CompositeDisposable()
    /**
     * Set in onCreate before any view callback reads it, and replaced whenever a new line uuid is
     * picked, so it always carries the uuid of the line last shown.
     */
    private lateinit var state: CurrentActivityState
    private lateinit var fieldListAdapter: DetailsFieldListAdapter
    /**
     * Stays null until render has fitted the map once; until then map clicks and settings pages
     * lead nowhere.
     */
    private var mapViewport: MapView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is read first, so the uuid of the line last shown survives recreation; only a
        // fresh start builds the state from the navigation arguments.
        state = savedInstanceState?.getParcelable(CURRENT_ACTIVITY_STATE) ?: CurrentActivityState(
            UnitId.unitIdFromLong(args.deviceUnitId).toParcelableUnitId(),
            ActiveLine.Type.valueOf(args.activeLineType)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyMapSize(views, resources)
        views.toolbar.title = getString(state.lineLabelRes)
        views.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        fieldListAdapter = DetailsFieldListAdapter.attachTo(views.fields, 2)
        views.map.setOnClickListener {
            // Opens the full map at the fitted viewport's center and scale, so it starts where
            // this map shows the line.
            mapViewport?.let { MapFragment.start(requireActivity(), MapViewArguments(it.mapCenter.toParcelablePoint(), it.scale.toFloat())) }
        }
        views.mapsButton.setOnClickListener { mapSettingsViewModel.pushPage(MapSettingsPageState.MapsSettings()) }
        // Navigates only when both a fitted viewport and a page exist, and hands over the
        // viewport's visible rectangle with the page.
        mapSettingsViewModel.pageState.observe(viewLifecycleOwner) { pageState ->
            val bounds = mapViewport?.getVisibleRect()
            if (bounds != null && pageState != null) {
                findNavController().navigate(
                    MapDirections.actionCurrentActivityDetailsToMapSettings(bounds.toParcelableRect(), state = pageState)
                )
            }
        }
        // Both observers are added to the lifecycle of each new view, so they follow the view
        // rather than the fragment.
        viewLifecycleOwner.lifecycle.apply {
            addObserver(lineObserver)
            addObserver(mapHostObserverFactory.createObserver(views.map, mapController))
        }
    }

    override fun onResume() {
        super.onResume()
        val unitId = state.deviceUnitId?.let { UnitId.unitIdFromLong(it.value) }
        // The device's line of this type; a new line (the device starts another recording) replaces the shown one.
        disposables.add(
            activeLineDataSource.observeLines()
                .map { lines ->
                    lines.filter { it.type == state.activeLineType && it.device == ActiveLine.Device.ExploreCompatible(unitId ?: UnitId(0u)) }
                        .map { it.uuid }
                }
                .filter { it.isNotEmpty() }
                .map { it.first() }
                .distinctUntilChanged()
                .switchMap { uuid ->
                    state = state.copy(currentLineUuid = uuid)
                    // The filter and the state are set before the new line's model is subscribed,
                    // and switchMap drops the previous line's stream. Trace: line lists [A], [A,
                    // B], [B] give first uuids A, A, B; distinctUntilChanged drops the second A,
                    // so only the switch to B restarts the stream.
                    mapLines.filter = MapLines.Filter.ShowLine(uuid)
                    deviceFeatures.observeCurrentActivity(uuid)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::render) { Logger2.error(it) }
        )
    }

    override fun onPause() {
        super.onPause()
        // clear rather than dispose keeps the composite usable, so the next onResume can add a
        // fresh subscription.
        disposables.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the unit, the type and the current line uuid that onCreate restores.
        outState.putParcelable(CURRENT_ACTIVITY_STATE, state)
    }

    private fun render(line: CurrentActivityLineModel) {
        val model = line.activityModel
        // The fit runs only when the model has a bounding rectangle and the map view has been laid
        // out. A render before layout leaves the projection and mapViewport as they were, and the
        // fields are still rebuilt.
        model.mbr?.toGeoRect()?.takeIf { views.map.width > 0 && views.map.height > 0 }?.let { mbr ->
            val screenBounds = Rect2(views.map.width, views.map.height).deflate(mapInsets.insets)
            mapViewFactory.setScreenBounds(screenBounds)
            // The viewport starts at the rectangle's center and is then fitted to the rectangle;
            // the result becomes both the map's projection and the viewport that clicks and
            // settings read.
            val viewport = mapViewFactory.create(mbr.center(), 15).fitGeoRectToCopy(mbr, screenBounds = screenBounds)
            mapController.setProjection(viewport)
            mapViewport = viewport
        }

        val lineColor = LineColor.getByRawIndexOrDefault(model.colorIndex)
        // A sport and sub-sport pair with no known activity falls back to the default activity and
        // its icon.
        val activity = Activity.findBySportAndSubSport(model.sport, model.subSport) ?: Activity.DEFAULT
        val fields = ArrayList<DataFieldAdapterModel>()
        // The builder appends each row into fields, so the order of the add calls below is the
        // order on screen.
        val builder = with(detailsFormatters) {
            DataFieldListBuilder(
                context, resources, coordinateFormatter, elevationFormatter, speedFormatter, distanceFormatter,
                bearingFormatter, dateFormatter, collectionFormatter, durationFormatter, addressListTextHelper,
                lanviMexStringFormatter, null, null, null, unitPreferences.distanceSystem, true, fields
            )
        }
        // A line without a name is titled with the label of its line type, the same text as the
        // toolbar.
        builder.addIconNameDistance(
            ActivityAssetMapper.iconForDefaultAsset(activity, false), lineColor.colorValue(),
            model.name ?: getString(state.lineLabelRes), null, true
        )
        builder.addLength(model.length.toDistance())
        builder.addDuration(measure.Duration(model.duration.value))
        builder.addDateStarted(model.startDate)
        builder.addNumberOfPoints(model.numPoints)
        // The whole list is submitted again on each emission, replacing the rows of the previous
        // one.
        fieldListAdapter.submitWithDividers(fields)
    }

    companion object {
        private const val CURRENT_ACTIVITY_STATE = "CURRENT_ACTIVITY_STATE"
    }
}
