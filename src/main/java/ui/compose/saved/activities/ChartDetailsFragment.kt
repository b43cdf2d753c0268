/*
 * Shows chart details for one saved activity and keeps a map of that activity's line in step with
 * the chart. The fragment builds its UI in Compose and gets the map's GLSurfaceView through a
 * callback; only then does it register the map lifecycle observers and start layout tracking.
 * ChartDetailsViewModel flows are forwarded to map observers. Projection and start/end points are
 * forwarded for the whole view lifetime, while the selected point and path segments are forwarded
 * only between onResume and onPause. Clicks from the content reach handlePageClick through a state
 * flow, and page states from an activity-shared settings view model trigger navigation.
 * PaceTabContent lays out the pace statistics, chart and axis label.
 */
package ui.compose.saved.activities

import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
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
import com.google.accompanist.themeadapter.material.MdcTheme
import elevation.profile.ElevationChartBuilder
import formatting.DisplayFormatter
import geo3.CoordinateHelpers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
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
import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.activitysummary.ChartInfo
import app.activitysummary.ChartState
import app.activitysummary.XAxisOption
import app.ui.buildFirstWordStyled
import chartview.ChartView
import com.garmin.android.apps.explore.R
import formatting.MetricsFormatter
import ui.compose.saved.charts.LineChart
import ui.compose.util.ChartType
import ui.compose.util.fontDimensionResource
import ui.settings.units.DistanceSystem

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
     * Scoped to the activity, so other fragments in the same activity see the same instance and
     * its page state; the factory needs the injected mapViewModel, so it is only read on first
     * access after injection.
     */
    private val mapSettingsViewModel: MapSettingsSharedViewModel by activityViewModels {
        mapSettingsFactory.create(
            mapViewModel
        )
    }

    /**
     * Scoped to this fragment, so chart state and the selected x-axis option live as long as the
     * fragment, not the activity.
     */
    private val chartDetailsViewModel: ChartDetailsViewModel by viewModels {
        viewModelFactory.viewModelFactory
    }

    override val mapViewConfiguration = MapViewConfiguration.LineDetail

    /**
     * Stays null until the Compose content hands over the map view; the flow collectors in
     * onResume use this null check to skip map updates before then.
     */
    private var mapView: GLSurfaceView? = null

    /**
     * Created in registerMapObservers, so segment updates are dropped through the safe calls until
     * the map view exists.
     */
    private var chartMapLineObserver: ChartDetailsMapLineObserver? = null

    /**
     * Holds the coroutines started in onResume so onPause can cancel exactly those and leave the
     * view-lifetime collectors running.
     */
    private val resumeJobs = mutableListOf<Job>()

    /**
     * Keeps the distinctUntilChanged LiveData built in onResume, because each resume creates a new
     * one and onPause must remove observers from that same instance.
     */
    private var observedPageState: LiveData<*>? = null

    /**
     * Compared by identity, so a state object equal to, but not the same as, the handled one still
     * triggers navigation.
     */
    private var handledPageState: Any? = null

    /**
     * Starts as null; onViewCreated maps each value through take() and drops nulls, so neither the
     * initial value nor an empty take() produces a click.
     */
    private val pageClickState = MutableStateFlow<OneShotValue<ElevationSource>?>(null)

    private val args by navArgs<ChartDetailsFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The first lambda runs when the content creates the map view. It stores the view,
        // registers the map observers and starts layout tracking from the view. The trailing
        // lambda wraps each click in a OneShotValue for the collector started in onViewCreated.
        return ComposeView(requireContext()).apply {
            setContent {
                MdcTheme {
                    ChartDetailsContent(
                        { mapView ->
                            this@ChartDetailsFragment.mapView = mapView
                            registerMapObservers(mapView)
                            chartDetailsViewModel.initLayoutChangesFlow(mapView)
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
        // Each collector is launched in the view lifecycle scope but added to resumeJobs, so it
        // runs only until the next onPause cancels it.
        resumeJobs += viewLifecycleOwner.lifecycleScope.launch {
            // Values are collected without being used
            chartDetailsViewModel.layoutSizeFlow.collect {
            }
        }
        // Highlights the point selected on the chart on the map, once a map view exists.
        resumeJobs += viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            chartDetailsViewModel.selectedPointFlow.collect {
                if (mapView != null) {
                    elevationProfileObserver.highlightSubject.accept(it)
                }
            }
        }
        // Sends path segments to the line observer created in registerMapObservers.
        resumeJobs += viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            chartDetailsViewModel.pathPointsFlow.collect {
                if (mapView != null) {
                    chartMapLineObserver?.segmentSubject?.accept(it)
                }
            }
        }
        // A new filtered LiveData and observer are made on every resume and removed in onPause, so
        // observers do not pile up across pause/resume cycles.
        val pageState = mapSettingsViewModel.pageStateLiveData.distinctUntilChanged()
        observedPageState = pageState
        pageState.observe(viewLifecycleOwner) {
            // A state this fragment already handled is replayed when observation restarts; skip it.
            if (it !== handledPageState) {
                handledPageState = it
                navigateToMapSettings(it)
            }
        }
    }

    /**
     * Cancels and clears the resume jobs and removes the page-state observers before
     * super.onPause, so nothing from this resume reaches the map or navigation while paused.
     */
    override fun onPause() {
        resumeJobs.forEach { it.cancel() }
        resumeJobs.clear()
        observedPageState?.removeObservers(viewLifecycleOwner)
        observedPageState = null
        super.onPause()
    }

    /**
     * Called from the Compose map-view callback with the new view. Observers added to the view
     * lifecycle receive the events that bring them up to its current state, and they are removed
     * when the view lifecycle ends. The host observer is added last with the view and
     * mapViewModel.
     */
    private fun registerMapObservers(view: GLSurfaceView) {
        chartMapLineObserver = mapLineObserverFactory.createObserver(true)

        viewLifecycleOwner.lifecycle.also {
            it.addObserver(mapLineObserver)
            it.addObserver(mapAnnotationObserver)
            it.addObserver(elevationProfileObserver)
            chartMapLineObserver?.let { obs ->
                it.addObserver(obs)
            }
            it.addObserver(mapLifecycleFactory.createObserver(view, mapViewModel))
        }
    }

    /**
     * The visible rectangle is read before the null check; a null state causes no navigation.
     * Otherwise the map-settings destination gets the current bounds, in parcelable form, together
     * with the page state.
     */
    private fun navigateToMapSettings(state: MapSettingsPageState?) {
        val bbox = mapViewModel.projection.getVisibleRect()
        state?.let {
            findNavController().navigate(
                ChartDetailsFragmentDirections.Companion.create(
                    CoordinateHelpers.toParcelableGeoRect(bbox),
                    state = state
                )
            )
        }
    }

    /**
     * The click collector waits until the view lifecycle is at least CREATED and runs until the
     * view is destroyed. Each non-null value taken from pageClickState goes to handlePageClick.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startFlowCollectors()
        initializeMapLayers()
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
        // Loading starts once per fragment creation, before any view exists. UUID.fromString
        // throws IllegalArgumentException if the navigation argument is not a valid UUID string.
        chartDetailsViewModel.loadChartDetailsInfo(UUID.fromString(args.activityUuid))
    }

    /**
     * Each ElevationSource case is handled as follows. Default navigates up and Gps does nothing.
     * Terrain pushes a map-settings page, and the page-state observer from onResume then navigates
     * when the shared LiveData emits it. Srtm and Lidar switch the x axis to time and distance. A
     * FromData value selects its carried elevation data source.
     */
    private fun handlePageClick(click: ElevationSource) {
        when (click) {
            ElevationSourceDefault -> {
                findNavController().navigateUp()
            }
            ElevationSourceGps -> {
                // No action for this click
            }
            ElevationSourceTerrain -> {
                mapSettingsViewModel.pushPage(MapSettingsPageState.MapsSettings())
            }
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

    /**
     * Both collectors run for the whole view lifetime, unlike those in onResume. The projection is
     * recomputed from the chart state and the layout size, and each result is set on mapViewModel;
     * start and end points go to the elevation-profile observer.
     */
    private fun startFlowCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            tabHelper.calculateMapProjectionAndCornerRadiusForChartDetailsState(
                ActivityMbrFlow(chartDetailsViewModel.chartStateFlow),
                chartDetailsViewModel.layoutSizeFlow
            ).collect {
                mapViewModel.setProjection(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            chartDetailsViewModel.getStartEndPointsFlow().collect {
                elevationProfileObserver.startEndSubject.accept(it)
            }
        }
    }

    /**
     * Restricts the shared map layers to this activity's line, parsed from the same UUID argument,
     * and hides all waypoints.
     */
    private fun initializeMapLayers() {
        mapLines.filter = MapLines.Filter.ShowLine(UUID.fromString(args.activityUuid))
        mapWaypoints.setFilter(MapWaypoints.WaypointFilter.NoWaypoints)
    }

}

// Pace tab: the pace statistics rows above the pace chart and its axis label.
@Composable
internal fun PaceTabContent(
    chartState: ChartState?,
    chartValueFormatter: MetricsFormatter,
    minimumChartSpacing: Float,
    distanceSystem: DistanceSystem,
    chartGestureListener: ChartDetailsViewModel.GestureListener,
    chartValueSelectedListener: ChartDetailsViewModel.ValueSelectedListener,
    xAxisOption: XAxisOption,
    initializeChartView: (Pair<ChartType, ChartView>) -> Unit
) {
    // False when chartState is null or its entries are null or empty; in that case the statistics
    // block and the x-axis label are omitted but the chart is still drawn.
    val showInfoAndLabels = !chartState?.chartEntries.isNullOrEmpty()

    BoxWithConstraints {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = 0.dp,
                    vertical = dimensionResource(id = R.dimen.very_small_margin)
                ),
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(id = R.dimen.very_small_margin),
                alignment = Alignment.CenterVertically
            ),
            horizontalAlignment = Alignment.Start
        ) {
            // Null when chartState is null or its chartInfo is not PaceInfo; every value and unit
            // then becomes an empty string in the formatted text.
            val paceInfo = chartState?.chartInfo as? ChartInfo.PaceInfo
            // Only show the chart details section when there is data to display
            if (showInfoAndLabels) {
                Column(
                    modifier = Modifier.height(dimensionResource(id = R.dimen.chart_details_info_area_height)),
                    verticalArrangement = Arrangement.spacedBy(
                        dimensionResource(id = R.dimen.very_small_margin),
                        alignment = Alignment.CenterVertically
                    ),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each cell formats "value unit" through the same string resource and
                        // styles the first word of the result, so the statistic's value and its
                        // unit are styled separately.
                        ChartInfoItem(
                            title = stringResource(id = R.string.info_field_title_average_pace),
                            value = buildFirstWordStyled(
                                text = stringResource(
                                    id = R.string.value_and_measurement_unit,
                                    paceInfo?.formattedAvgPace ?: "",
                                    paceInfo?.paceUnitString ?: ""
                                ),
                                fontSize = fontDimensionResource(id = R.dimen.chart_details_info_field_title_text_size),
                                fontWeight = FontWeight.Light
                            )
                        )
                        ChartInfoItem(
                            title = stringResource(id = R.string.info_field_title_best_pace),
                            value = buildFirstWordStyled(
                                text = stringResource(
                                    id = R.string.value_and_measurement_unit,
                                    paceInfo?.formattedBestPace ?: "",
                                    paceInfo?.paceUnitString ?: ""
                                ),
                                fontSize = fontDimensionResource(id = R.dimen.chart_details_info_field_title_text_size),
                                fontWeight = FontWeight.Light
                            )
                        )
                    }
                    // The second row holds the speed statistics with speedUnitString, while the
                    // first row holds the pace statistics with paceUnitString.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top
                    ) {
                        ChartInfoItem(
                            title = stringResource(id = R.string.info_field_title_average_speed),
                            value = buildFirstWordStyled(
                                text = stringResource(
                                    id = R.string.value_and_measurement_unit,
                                    paceInfo?.formattedAvgSpeed ?: "",
                                    paceInfo?.speedUnitString ?: ""
                                ),
                                fontSize = fontDimensionResource(id = R.dimen.chart_details_info_field_title_text_size),
                                fontWeight = FontWeight.Light
                            )
                        )
                        ChartInfoItem(
                            title = stringResource(id = R.string.info_field_title_max_speed),
                            value = buildFirstWordStyled(
                                text = stringResource(
                                    id = R.string.value_and_measurement_unit,
                                    paceInfo?.formattedMaxSpeed ?: "",
                                    paceInfo?.speedUnitString ?: ""
                                ),
                                fontSize = fontDimensionResource(id = R.dimen.chart_details_info_field_title_text_size),
                                fontWeight = FontWeight.Light
                            )
                        )
                    }
                }
            }
            // Check for landscape orientation
            val orientation = LocalConfiguration.current.orientation
            // In landscape the chart row takes the fixed info-area height; otherwise it takes 0.8
            // of the height left to the inner column, leaving room for the label row below.
            val isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE)

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = if (isLandscape) Modifier.height(dimensionResource(id = R.dimen.chart_details_info_area_height)) else Modifier.fillMaxHeight(
                        0.8f
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Gets an empty list when there is no chart state, so an empty chart with the
                    // same type, formatter and listeners is still laid out.
                    LineChart(
                        values = chartState?.chartEntries ?: emptyList(),
                        chartType = ChartType.PACE,
                        chartValueFormatter = chartValueFormatter,
                        isTouchEnabled = true,
                        minimumSpacing = minimumChartSpacing,
                        chartGestureListener = chartGestureListener,
                        chartValueSelectedListener = chartValueSelectedListener,
                        initializeChartView = initializeChartView,
                        xAxisOption = xAxisOption
                    )
                }
                if (showInfoAndLabels) {
                    Row(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Shows the label for the current x-axis option, in the given distance
                        // system; it appears only when there is data.
                        ChartXLabel(xAxisOption, chartState, distanceSystem)
                    }
                }
            }
        }
    }
}
