package ui.details

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import colors.colorIntOf
import com.garmin.android.apps.explore.R
import app.binding.CurrentActivityBinding
import com.garmin.explore.assets.LineColor
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.mapengine.LanviMexOverlayLifecycleObserver
import details.AssetFieldsBuilder
import app.details.LanviMexDetailsArgs
import details.AssetTrackingDetailsDirections
import app.details.DetailsMenuController
import details.FieldLabelProvider
import details.ScreenMetrics
import geo.GeoPoint
import geo.MapCameraCalculator
import geo.MapViewport
import geo3.PixelSize
import geo.boundingBox
import geo.center
import geo.minusPadding
import geo.toMapBounds
import geo.toMapPosition
import geo.toViewport
import geo.totalDistance
import geo.zoomLevelOf
import icons.assetIconRes
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import mapcontrol.AssetOverlayObserverFactory
import mapcontrol.MapController
import mapview.MapConfigurationOwner
import mapview.MapSurfaceObserverFactory
import messenger.MessengerId
import messenger.from
import app.units.UnitPreferences
import tracking.AssetInfo
import tracking.AssetLocation
import tracking.AssetRepository
import di.providers.TrackPoint
import ui.map.MapFragment
import ui.map.MapViewArguments
import ui.map.MapViewConfiguration
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import units.TimeSpan
import androidx.navigation.fragment.findNavController
import util.lightLineColors
import app.ui.support.fragmentViewBinding
import viewmodels.ViewModelFactoryProvider

class LanviMexDetails : BaseFragment(R.layout.current_activity), MapConfigurationOwner {

    private val views: CurrentActivityBinding by fragmentViewBinding(this, CurrentActivityBinding::bind)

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
     * Scoped to the activity, so page state is shared with other screens in the same activity.
     */
    private val sharedMapSettingsViewModel: MapSettingsSharedViewModel by activityViewModels {
        viewModelFactory.create(mapController)
    }

    private val mapConfiguration = MapViewConfiguration.LineDetail

    private val navArgsLazy: LanviMexDetailsArgs by navArgs()
    private val toolbarController = DetailsMenuController()
    private val disposables = vs.a_2()

    private fun onDetailsItemSelected(item: DetailsItem?) {
        // Only the map item is handled; a null or any other item is ignored.
        when (item) {
            DetailsItem.MAP -> sharedMapSettingsViewModel.showPage(MapSettingsPageState.MapsSettings())
            else -> return
        }
    }

    private fun onMapClicked(view: View) {
        // Clicks before the first summary are ignored.
        val map = mapModel ?: return
        val args = MapViewArguments(
            toMapPosition(map.position()),
            zoomLevelOf(map)
        )
        MapFragment.show(requireActivity(), args)
    }

    private fun onMapSettingsChanged(state: MapSettingsPageState?) {
        val lastCenterPoint = mapModel?.bounds()
        // Navigation needs both a page state and an already shown viewport, whose bounds become
        // the map settings area.
        if (state != null && lastCenterPoint != null) {
            val params = AssetTrackingDetailsDirections.actionToMapSettings(
                toMapBounds(lastCenterPoint),
                customizationOption = state
            )
            findNavigator(this).navigate(params)
        }
    }

    private fun updateSummary(tracks: List<TrackPoint>, messages: List<AssetLocation>) {
        val itemCount = tracks.size + messages.size
        // With no track points and no location reports there is nothing to fit or summarize, so
        // mapModel stays null and map clicks and map settings navigation do nothing.
        if (itemCount == 0) return

        val dates = tracks.map { it.timestamp } + messages.map { it.timestamp }
        // dates is never empty here because itemCount is above zero.
        val startDate = dates.minOrNull() ?: Date()
        val endDate = dates.maxOrNull() ?: Date()
        // The timestamp difference is in milliseconds and TimeSpan takes seconds, e.g. 90,000 ms
        // becomes 90.0.
        val activityDurationSeconds = TimeSpan((endDate.time - startDate.time) * 0.001)

        fun create(lat: Double, lon: Double) = GeoPoint(lat, lon)

        val activityWaypoints = tracks.map { create(it.latitude, it.longitude) } +
            messages.map { create(it.latitude, it.longitude) }

        val activityDistance = totalDistance(activityWaypoints)
        val activityBoundingBox = boundingBox(activityWaypoints)
        // The padded size is set on mapCamera before any camera is built from it.
        val boundsPortraitPx = minusPadding(
            PixelSize(views.currentActivityMap.width, views.currentActivityMap.height),
            screenMetrics.padding(),
        )

        mapCamera.setViewportSize(boundsPortraitPx)
        // The camera is centered on the box at zoom 15 and then fitted to the box within the
        // padded map size, so all points stay inside the padding.
        val clusterCamera = mapCamera.cameraAt(activityBoundingBox.center(), 15)
        val map = clusterCamera.toViewport(activityBoundingBox, marginBounds = boundsPortraitPx)

        mapController.showViewport(map)
        // Stored only after the viewport is shown. onMapClicked and onMapSettingsChanged read it
        // and do nothing while it is null.
        mapModel = map

        // The latest location report wins over the latest track point
        val assetState =
            messages.lastOrNull()?.assetState ?: tracks.lastOrNull()?.assetState
                ?: ExploreLibrarySyncService.AssetState.UNKNOWN

        fieldAdapter.updateFields(
            ArrayList<DataFieldAdapterModel>().also { fields ->
                with(
                    AssetFieldsBuilder(
                        stringProvider.distanceLabel,
                        stringProvider.durationLabel,
                        stringProvider.startTimeLabel,
                        stringProvider.pointCountLabel,
                        stringProvider.stateLabel,
                        stringProvider.speedLabel,
                        stringProvider.elevationLabel,
                        stringProvider.headingLabel,
                        stringProvider.coordinatesLabel,
                        stringProvider.lastUpdateLabel,
                        stringProvider.batteryLabel,
                        stringProvider.signalLabel,
                        null,
                        null,
                        null,
                        unitSettings.distanceSystem().get(),
                        true,
                        fields
                    )
                ) {
                    distance = activityDistance
                    duration = activityDurationSeconds
                    startTime = startDate
                    pointCount = itemCount
                    state = assetState
                }
            }
        )
    }

    override fun mapViewConfiguration(): MapViewConfiguration = mapConfiguration

    override fun onPause() {
        super.onPause()
        disposables.g()
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            combine(
                assetRepository.observeLocations(
                    navArgsLazy.assetId,
                    MessengerId.from(navArgsLazy.messengerId)
                ),
                assetRepository.observeAssetWithTrack(
                    navArgsLazy.assetId,
                    MessengerId.from(navArgsLazy.messengerId)
                ).filter { it.asset != null }
            ) { messages, assetWithState ->
                updateSummary(assetWithState.trackPoints, messages)
                // The filter above makes asset non-null; let is still needed because the property
                // is nullable.
                assetWithState.asset?.let(::bindAssetHeader)
            }.collect()
        }

        disposables.a(
            toolbarController.itemSelections()
                .F0(us.a_2.c())
                .h1(::onDetailsItemSelected)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The map height is only changed in layouts that have detailsPanel. Elsewhere the layout
        // keeps its own height.
        views.detailsPanel?.let {
            views.currentActivityMap.layoutParams.height =
                (resources.displayMetrics.heightPixels * MapSize.Normal.screenFraction).toInt()
        }

        fieldAdapter = DetailsFieldListAdapter.attachTo(views.currentActivityFields, 2)

        with(views.currentActivityMap) {
            setOnClickListener(::onMapClicked)
        }
        with(views.toolbar) {
            toolbarController.attach(this)
            DetailsMenuController.showMenuItems(this, listOf(DetailsItem.MAP))
            setNavigationOnClickListener { onNavigateUpClicked(it) }
            title = requireContext().getString(R.string.button_title_details)
        }

        viewLifecycleOwner.lifecycle.addObserver(
            overlayFactory.create(views.currentActivityMap, mapController)
        )
        registerOverlayObserver()
        // Tied to viewLifecycleOwner, so page state stops arriving once the view is destroyed.
        sharedMapSettingsViewModel.pageState.observe(viewLifecycleOwner, ::onMapSettingsChanged)
    }

    private fun registerOverlayObserver() {
        viewLifecycleOwner.lifecycle.addObserver(
            overlayObserverFactory.create(
                LanviMexOverlayLifecycleObserver.Target.ShowAsset(
                    id = navArgsLazy.assetId.toUByte(),
                    centerLocation = navArgsLazy.centerLocation
                )
            )
        )
    }

    private fun onNavigateUpClicked(view: View) {
        findNavigator(this).navigateUp()
    }

    private fun bindAssetHeader(assetStateWithInfo: AssetInfo) {
        views.assetHeader.apply {
            assetName.text = assetStateWithInfo.name
            val color = LineColor.fromValue(assetStateWithInfo.lineColor)
            assetIcon.setImageResource(
                assetIconRes(
                    assetStateWithInfo.type,
                    lightLineColors(resources).contains(color)
                )
            )
            r3.j_2.c(
                assetIcon,
                ColorStateList.valueOf(colorIntOf(color))
            )
        }
    }

}
