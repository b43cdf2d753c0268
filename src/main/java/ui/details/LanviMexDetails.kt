/*
 * Shows a details screen for one tracked asset: a map framed around its tracking events, a header
 * with its name and coloured icon, and a list of summary fields. While the fragment is resumed, a
 * coroutine collects the repository stream and passes each result to updateSummary and
 * bindAssetHeader, and a disposable handles toolbar clicks. updateSummary computes the camera,
 * passes it to mapController and keeps it in mapModel, which the map-click and map-settings
 * handlers read. Choosing the map menu item pushes a page into the activity-scoped settings view
 * model, whose pageState observer then navigates to map settings.
 */
package ui.details

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import display.assets.colorValue
import com.garmin.android.apps.explore.R
import app.binding.CurrentActivityBinding
import com.garmin.explore.assets.LineColor
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.mapengine.LanviMexOverlayLifecycleObserver
import app.details.DataFieldListBuilder
import app.details.LanviMexDetailsArgs
import app.details.MapSettingsDirections as AssetTrackingDetailsDirections
import app.details.DetailsMenuController
import app.details.DetailsFormatters as FieldLabelProvider
import app.details.MapInsets as ScreenMetrics
import geo3.GeoPoint2dDegrees as GeoPoint
import geo3.MapViewFactory as MapCameraCalculator
import geo3.MapView as MapViewport
import geo3.Rect2
import geo3.deflate
import geo3.fitGeoRectToCopy
import geo.toParcelablePoint
import geo.toParcelableRect
import geo.boundingBox
import geo.center
import geo.totalDistance
import library.assetIconResource
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.map.LanviMexObserverFactory as AssetOverlayObserverFactory
import app.map.MapStateStore as MapController
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory as MapSurfaceObserverFactory
import device.unit.UnitId
import device.unit.unitIdFromLong
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.units.UnitPreferences
import app.asset.AssetSummaryModel as AssetInfo
import app.asset.LanviMexEvent as AssetLocation
import app.asset.TrackingRepository as AssetRepository
import app.asset.LanviMexEvent as TrackPoint
import ui.map.MapFragment
import ui.map.MapViewArguments
import ui.map.MapViewConfiguration
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import measure.Duration as TimeSpan
import androidx.navigation.fragment.findNavController
import support.LineColorSupport
import app.ui.support.fragmentViewBinding
import app.mapsettings.MapSettingsViewModelFactory as ViewModelFactoryProvider

class LanviMexDetails : BaseFragment(R.layout.current_activity), MapConfigProvider {

    private val views: CurrentActivityBinding by fragmentViewBinding(CurrentActivityBinding::bind)

    @Inject
    lateinit var overlayFactory: MapSurfaceObserverFactory

    @Inject
    lateinit var mapController: MapController

    @Inject
    lateinit var viewModelFactory: ViewModelFactoryProvider

    private var mapModel: MapViewport? = null
    private lateinit var fieldAdapter: DetailsFieldListAdapter

    @Inject
    lateinit var assetRepository: AssetRepository

    @Inject
    lateinit var stringProvider: FieldLabelProvider

    @Inject
    lateinit var overlayObserverFactory: AssetOverlayObserverFactory

    @Inject
    lateinit var unitSettings: UnitPreferences

    @Inject
    lateinit var mapCamera: MapCameraCalculator

    @Inject
    lateinit var screenMetrics: ScreenMetrics

    /**
     * Scoped to the activity, so the map settings screens reached from here share this instance
     * and its pageState; the factory is given the same mapController.
     */
    private val sharedMapSettingsViewModel: MapSettingsSharedViewModel by activityViewModels {
        viewModelFactory.create(mapController)
    }

    private val mapConfiguration = MapViewConfiguration.LineDetail

    private val navArgsLazy: LanviMexDetailsArgs by navArgs()
    private val toolbarController = DetailsMenuController()
    private val disposables = CompositeDisposable()
    /**
     * Set on each onResume and cancelled in onPause, so the stream is collected only while the
     * fragment is resumed.
     */
    private var summaryJob: Job? = null

    /**
     * Only MAP does anything. The pushed page arrives back through pageState in
     * onMapSettingsChanged, which performs the navigation.
     */
    private fun onDetailsItemSelected(item: DetailsItem?) {
        when (item) {
            DetailsItem.MAP -> sharedMapSettingsViewModel.pushPage(MapSettingsPageState.MapsSettings())
            else -> return
        }
    }

    /**
     * mapModel stays null until updateSummary has run once, so clicks before the first summary are
     * ignored. The full map opens at the current centre and scale.
     */
    private fun onMapClicked(view: View) {
        val map = mapModel ?: return
        val args = MapViewArguments(
            map.mapCenter.toParcelablePoint(),
            map.scale.toFloat()
        )
        MapFragment.start(requireActivity(), args)
    }

    /**
     * The visible rectangle of the current camera is passed to the settings destination. Nothing
     * happens until both a page state and a camera exist.
     */
    private fun onMapSettingsChanged(state: MapSettingsPageState?) {
        val lastCenterPoint = mapModel?.getVisibleRect()
        if (state != null && lastCenterPoint != null) {
            val params = AssetTrackingDetailsDirections.actionToMapSettings(
                lastCenterPoint.toParcelableRect(),
                state = state
            )
            findNavController().navigate(params)
        }
    }

    /**
     * Tracks and messages are merged into one list of timestamps and one list of points. An empty
     * combined list leaves the map and fields unchanged.
     */
    private fun updateSummary(tracks: List<TrackPoint>, messages: List<AssetLocation>) {
        val itemCount = tracks.size + messages.size
        if (itemCount == 0) return

        val dates = tracks.map { it.timestamp } + messages.map { it.timestamp }
        val startDate = dates.minOrNull() ?: Date()
        val endDate = dates.maxOrNull() ?: Date()
        // Date.time is in milliseconds, so a span from 10:00:00 to 10:01:30 gives 90000 ms and a
        // duration of 90.0 seconds.
        val activityDurationSeconds = TimeSpan((endDate.time - startDate.time) * 0.001)

        fun create(lat: Double, lon: Double) = GeoPoint(lat, lon)

        val activityWaypoints = tracks.map { create(it.latitude, it.longitude) } +
            messages.map { create(it.latitude, it.longitude) }

        val activityDistance = totalDistance(activityWaypoints)
        val activityBoundingBox = boundingBox(activityWaypoints)
        // The usable area is the map view's current pixel size shrunk by the screen insets. This
        // relies on the view having been laid out.
        val boundsPortraitPx = Rect2(views.currentActivityMap.width, views.currentActivityMap.height)
            .deflate(screenMetrics.insets)

        // Screen bounds are set before create, so the camera is built for the same area that
        // fitGeoRectToCopy then fits the bounding box into.
        mapCamera.setScreenBounds(boundsPortraitPx)
        val clusterCamera = mapCamera.create(activityBoundingBox.center(), 15)
        val map = clusterCamera.fitGeoRectToCopy(activityBoundingBox, screenBounds = boundsPortraitPx)

        // The fitted camera goes to mapController and is also kept in mapModel, where the click
        // and settings handlers read it.
        mapController.setProjection(map)
        mapModel = map

        // The latest location report wins over the latest track point
        val assetState =
            messages.lastOrNull()?.assetState ?: tracks.lastOrNull()?.assetState
                ?: ExploreLibrarySyncService.AssetState.UNKNOWN

        // The builder appends to the fields list in call order, so the rows appear as length,
        // duration, start time, point count and status. The list is submitted only after all rows
        // are added.
        fieldAdapter.submitWithDividers(
            ArrayList<DataFieldAdapterModel>().also { fields ->
                with(
                    DataFieldListBuilder(
                        stringProvider.context,
                        stringProvider.resources,
                        stringProvider.coordinateFormatter,
                        stringProvider.elevationFormatter,
                        stringProvider.speedFormatter,
                        stringProvider.distanceFormatter,
                        stringProvider.bearingFormatter,
                        stringProvider.dateFormatter,
                        stringProvider.collectionFormatter,
                        stringProvider.durationFormatter,
                        stringProvider.addressListTextHelper,
                        stringProvider.lanviMexStringFormatter,
                        null,
                        null,
                        null,
                        unitSettings.distanceSystem,
                        true,
                        fields
                    )
                ) {
                    addLength(activityDistance)
                    addDuration(activityDurationSeconds)
                    addTimeStarted(startDate)
                    addNumberOfPoints(itemCount)
                    addStatus(assetState)
                }
            }
        )
    }

    override val mapViewConfiguration: MapViewConfiguration get() = mapConfiguration

    /**
     * clear disposes the toolbar subscription but keeps the CompositeDisposable usable, so
     * onResume can add a new one.
     */
    override fun onPause() {
        super.onPause()
        disposables.clear()
        summaryJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Results without a summary model are dropped. Each remaining result recomputes the map
        // and fields from its tracking events, with no location messages, and then updates the
        // header.
        summaryJob = lifecycleScope.launch {
            assetRepository.observeStreamResult(
                navArgsLazy.trackingIndex,
                UnitId.unitIdFromLong(navArgsLazy.unitId)
            ).filter { it.summaryModel != null }.collect { assetWithState ->
                updateSummary(assetWithState.trackingEvents, emptyList())
                // The filter above makes the summary non-null; let is still needed because the
                // property is nullable.
                assetWithState.summaryModel?.let(::bindAssetHeader)
            }
        }

        // Clicks are handled on the main thread because the handler updates a view model that
        // drives navigation.
        disposables.add(
            toolbarController.itemClicks
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onDetailsItemSelected)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The map height is set only when the layout has the scroll container. It becomes a fixed
        // fraction of the display height, truncated to whole pixels.
        views.mapAndFieldsScroll?.let {
            views.currentActivityMap.layoutParams.height =
                (resources.displayMetrics.heightPixels * MapSize.Normal.ratio).toInt()
        }

        // The adapter must exist before onResume starts the stream, because updateSummary submits
        // to it.
        fieldAdapter = DetailsFieldListAdapter.attachTo(views.currentActivityFields, 2)

        with(views.currentActivityMap) {
            setOnClickListener(::onMapClicked)
        }
        with(views.toolbar) {
            toolbarController.setupMenu(this)
            // MAP is the only menu item shown, which matches the only case handled in
            // onDetailsItemSelected.
            DetailsMenuController.run { showMenuItems(listOf(DetailsItem.MAP)) }
            setNavigationOnClickListener { onNavigateUpClicked(it) }
            title = requireContext().getString(R.string.button_title_details)
        }

        // Both map observers are tied to the view lifecycle, not the fragment's, so they follow
        // the map view when it is destroyed and recreated.
        viewLifecycleOwner.lifecycle.addObserver(
            overlayFactory.createObserver(views.currentActivityMap, mapController)
        )
        registerOverlayObserver()
        sharedMapSettingsViewModel.pageState.observe(viewLifecycleOwner, ::onMapSettingsChanged)
    }

    /**
     * The overlay shows only the asset identified by the navigation arguments. toUByte keeps the
     * low 8 bits of the tracking index, so 258 would become 2.
     */
    private fun registerOverlayObserver() {
        viewLifecycleOwner.lifecycle.addObserver(
            overlayObserverFactory.createObserver(
                LanviMexOverlayLifecycleObserver.Filter.ShowAsset(
                    trackingIndex = navArgsLazy.trackingIndex.toUByte(),
                    assetId = navArgsLazy.assetId
                )
            )
        )
    }

    private fun onNavigateUpClicked(view: View) {
        findNavController().navigateUp()
    }

    /**
     * The stored colour index is resolved to a LineColor, with a default if it is unknown. The
     * icon variant depends on whether that colour is in the line colours for these resources, and
     * the icon is then tinted with the colour.
     */
    private fun bindAssetHeader(assetStateWithInfo: AssetInfo) {
        views.deviceNameAndImage.apply {
            deviceName.text = assetStateWithInfo.name
            val color = LineColor.getByRawIndexOrDefault(assetStateWithInfo.color.toInt())
            deviceImage.setImageResource(
                assetStateWithInfo.assetType.assetIconResource(
                    LineColorSupport.getLineColorsFor(resources).contains(color)
                )
            )
            androidx.core.widget.ImageViewCompat.setImageTintList(
                deviceImage,
                ColorStateList.valueOf(color.colorValue())
            )
        }
    }

}
