package ui.compose.saved.activities

import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navArgs
import app.activitysummary.ChartDetailsFragmentArgs
import app.activitysummary.ChartDetailsFragmentDirections
import app.activitysummary.ChartDetailsViewModelFactory
import app.activitysummary.ElevationSource
import app.activitysummary.ElevationSource.ElevationSourceDefault
import app.activitysummary.ElevationSource.ElevationSourceFromData
import app.activitysummary.ElevationSource.ElevationSourceGps
import app.activitysummary.ElevationSource.ElevationSourceLidar
import app.activitysummary.ElevationSource.ElevationSourceSrtm
import app.activitysummary.ElevationSource.ElevationSourceTerrain
import app.elevation.ElevationProfileChartFormatter
import app.map.MapViewModel
import app.map2.ChartDetailsMapLineObserverFactory
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.mapsettings.MapSettingsViewModelFactory
import app.settings3.OneShotValue
import base.BaseFragment
import com.google.android.material.composethemeadapter.MdcTheme
import dagger.hilt.android.AndroidEntryPoint
import elevation.profile.ElevationChartBuilder
import formatting.DisplayFormatter
import geo3.CoordinateHelpers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ui.compose.util.SavedTabHelper
import ui.map.ChartDetailsMapLineObserver
import ui.map.ElevationProfileMapAnnotationObserver
import ui.map.MapAnnotationObserver
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import java.util.UUID

@AndroidEntryPoint
class ChartDetailsFragment : BaseFragment(), MapConfigProvider {

    @Inject
    lateinit var tabHelper: SavedTabHelper

    @Inject
    lateinit var chartStyleHelper: DisplayFormatter

    @Inject
    lateinit var chartSettingsFactory: ElevationChartBuilder

    @Inject
    lateinit var resultsHandler: ElevationProfileChartFormatter

    @Inject
    lateinit var mapViewModel: MapViewModel

    @Inject
    lateinit var mapAnnotationObserver: MapAnnotationObserver

    @Inject
    lateinit var mapLineObserverFactory: ChartDetailsMapLineObserverFactory

    @Inject
    lateinit var mapLifecycleFactory: MapHostObserverFactory

    @Inject
    lateinit var mapLineObserver: MapLineObserver

    @Inject
    lateinit var mapSettingsFactory: MapSettingsViewModelFactory

    @Inject
    lateinit var mapWaypoints: MapWaypoints

    @Inject
    lateinit var mapLines: MapLines

    @Inject
    lateinit var elevationProfileObserver: ElevationProfileMapAnnotationObserver

    @Inject
    lateinit var viewModelFactory: ChartDetailsViewModelFactory

    /**
     * Scoped to the activity so this fragment shares the instance with the settings page; pushPage
     * below feeds the pageStateLiveData observed in onResume.
     */
    private val mapSettingsViewModel: MapSettingsSharedViewModel by activityViewModels {
        mapSettingsFactory.createFactory(
            mapViewModel
        )
    }

    private val chartDetailsViewModel: ChartDetailsViewModel by viewModels {
        viewModelFactory.getViewModelFactory()
    }

    override val mapViewConfiguration = MapViewConfiguration.LineDetail

    private var mapView: GLSurfaceView? = null

    private var chartMapLineObserver: ChartDetailsMapLineObserver? = null

    /**
     * Starts as null, so nothing is handled until the first click.
     */
    private val pageClickState = MutableStateFlow<OneShotValue<ElevationSource>?>(null)

    private val args by navArgs<ChartDetailsFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                MdcTheme {
                    chartDetailsContent(
                        { mapView ->
                            this@ChartDetailsFragment.mapView = mapView
                            // Observers are registered before the view model is told about the map
                            // view.
                            registerMapObservers(mapView)
                            chartDetailsViewModel.onMapViewCreated(mapView)
                        },
                        chartStyleHelper,
                        chartDetailsViewModel.gestureListener,
                        chartDetailsViewModel.valueSelectedListener,
                        args.chartType,
                        chartDetailsViewModel
                    ) { click ->
                        pageClickState.value = OneShotValue(click)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewLifecycleOwner.lifecycleScope.launch {
            // Values are collected without being used
            chartDetailsViewModel.layoutSizeFlow.collect {
            }
        }
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            chartDetailsViewModel.selectedPointFlow.collect {
                // Points that arrive before the map view exists are dropped, since the map
                // observers are only registered once the view is created.
                if (mapView != null) {
                    elevationProfileObserver.highlightSubject.accept(it)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            chartDetailsViewModel.pathPointsFlow.collect {
                if (mapView != null) {
                    // chartMapLineObserver is only created in registerMapObservers, so it can
                    // still be null here.
                    chartMapLineObserver?.segmentSubject?.accept(it)
                }
            }
        }
        // distinctUntilChanged stops a repeated equal page state from navigating twice.
        mapSettingsViewModel.pageStateLiveData.distinctUntilChanged().observe(viewLifecycleOwner) {
            navigateToMapSettings(it)
        }
    }

    private fun registerMapObservers(view: GLSurfaceView) {
        chartMapLineObserver = mapLineObserverFactory.createObserver(true)

        viewLifecycleOwner.lifecycle.also {
            it.addObserver(mapLineObserver)
            it.addObserver(mapAnnotationObserver)
            it.addObserver(elevationProfileObserver)
            chartMapLineObserver?.let { obs ->
                it.addObserver(obs)
            }
            // Observers added to an already started lifecycle are brought up to its current state
            // at once, so registering them late still starts them.
            it.addObserver(mapLifecycleFactory.createObserver(view, mapViewModel))
        }
    }

    private fun navigateToMapSettings(state: MapSettingsPageState?) {
        // The visible map area is read first and passed as the settings page's area; a null state
        // navigates nowhere.
        val bbox = mapViewModel.projection.visibleRect
        state?.let {
            findNavController().navigate(
                ChartDetailsFragmentDirections.Companion.create(
                    CoordinateHelpers.toParcelableGeoRect(bbox),
                    pageState = state
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startFlowCollectors()
        initializeMapLayers()
        // The StateFlow replays its latest value whenever collection restarts, so each click is
        // unwrapped with take() and filterNotNull drops the initial null and any null take()
        // returns.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            pageClickState.map {
                it?.take()
            }.filterNotNull().collect { click ->
                handlePageClick(click)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, so loading happens once per fragment instance rather than on every
        // view recreation; a malformed UUID string makes fromString throw
        // IllegalArgumentException.
        chartDetailsViewModel.loadChartDetailsInfo(UUID.fromString(args.activityUuid))
    }

    private fun handlePageClick(click: ElevationSource) {
        when (click) {
            // Leaves this screen and returns to the previous destination.
            ElevationSourceDefault -> {
                findNavController().navigateUp()
            }
            ElevationSourceGps -> {
                // No action for this click
            }
            ElevationSourceTerrain -> {
                mapSettingsViewModel.pushPage(MapSettingsPageState.MapsSettings())
            }
            // These two branches switch the chart's x-axis: Srtm selects time and Lidar selects
            // distance.
            ElevationSourceSrtm -> {
                chartDetailsViewModel.setXAxisOptionTime()
            }
            ElevationSourceLidar -> {
                chartDetailsViewModel.setXAxisOptionDistance()
            }
            is ElevationSourceFromData -> {
                chartDetailsViewModel.setElevationDataSource(click.elevationDataSource)
            }

        }
    }

    private fun startFlowCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            tabHelper.calculateChartDetailsMapProjection(
                chartDetailsViewModel.activityMbrFlow,
                chartDetailsViewModel.layoutSizeFlow
            ).collect {
                // Each emitted projection replaces the map's current one.
                mapViewModel.updateProjection(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            chartDetailsViewModel.startEndPointsFlow.collect {
                elevationProfileObserver.startEndSubject.accept(it)
            }
        }
    }

    private fun initializeMapLayers() {
        // Shows only this activity's line and hides all waypoints.
        mapLines.filter = MapLines.Filter.ShowLine(UUID.fromString(args.activityUuid))
        mapWaypoints.filter = MapWaypoints.WaypointFilter.NoWaypoints
    }

}
