/*
 * Shows a saved line on a map so its name and color can be edited, with the editing controls in a
 * fixed-height bottom sheet. onViewCreated first loads the line from the UUID in the navigation
 * arguments and limits the map to that line with no waypoints. It then attaches the map observers,
 * wires the toolbar and buttons, adds the bottom sheet, and starts the flows. Those flows fit the
 * map projection to the line's bounding rectangle, enable Save only while there are changes, apply
 * color events, and push the edited color to the map. Saving writes the name and color in the
 * background and leaves the screen right away.
 */
package ui.compose.saved.line

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import app.binding.EditWaypointFragmentBinding
import com.garmin.android.apps.explore.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jakewharton.rxbinding3.view.layoutChanges
import app.line.nav.EditLineFragmentArgs
import app.line.nav.EditLineViewModelFactory
import app.line.nav.LineColorEvent
import app.line.nav.MapSettingsActions
import geo.toParcelableGeoRect
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import app.library.entity.CollectionEditor
import app.map.MapViewModel
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.mapsettings.MapSettingsViewModelFactory
import app.ui.support.fragmentViewBinding
import androidx.navigation.fragment.findNavController
import app.ui.support.setVisibleOrHidden
import ui.compose.util.SavedTabHelper
import ui.map.MapAnnotationObserver
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import ui.stringformat.DateFormatter
import java.util.UUID
import kotlin.math.roundToInt

class EditLineFragment : BaseFragment(R.layout.edit_waypoint_fragment), MapConfigProvider {
    @Inject
    lateinit var lineSaver: CollectionEditor

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var settingsNavigator: MapSettingsViewModelFactory

    @Inject
    lateinit var lineEditor: EditLineViewModelFactory

    @Inject
    lateinit var lineObserver: MapLineObserver

    @Inject
    lateinit var annotationObserver: MapAnnotationObserver

    @Inject
    lateinit var mapHelper: MapHostObserverFactory

    @Inject
    lateinit var mapDisplay: MapViewModel

    @Inject
    lateinit var mapLines: MapLines

    @Inject
    lateinit var mapWaypoints: MapWaypoints

    @Inject
    lateinit var tabHelper: SavedTabHelper

    /**
     * Scoped to the activity, so the map settings screen opened from here reads and writes the
     * same page state.
     */
    private val sharedMapSettingsViewModel: MapSettingsSharedViewModel by activityViewModels {
        settingsNavigator.create(mapDisplay)
    }

    /**
     * Scoped to this fragment, so the edit state lasts only as long as this screen.
     */
    private val editLineViewModel: EditLineViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { lineEditor.createFactory() }
    )

    private val views: EditWaypointFragmentBinding by fragmentViewBinding(EditWaypointFragmentBinding::bind)

    private val navArgs: EditLineFragmentArgs by navArgs()

    override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.WaypointDetails

    private fun showBottomSheet() {
        val verticalOffsetRatio = 0.4f
        // The height comes from the whole display, not from this view, so it stays the same on any
        // layout. For example, a 2000 px tall display gives 800 px.
        val peekHeight = (Resources.getSystem().displayMetrics.heightPixels * verticalOffsetRatio).roundToInt()
        val behavior = BottomSheetBehavior.from(views.bottomSheetContent)
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        behavior.isHideable = false
        behavior.peekHeight = peekHeight
        // Because the sheet cannot be hidden and its maximum height equals its peek height, it
        // stays at one fixed height.
        behavior.maxHeight = peekHeight
        val fm = childFragmentManager
        // When the fragment is recreated, the child sheet can already exist. The tag check stops a
        // second copy from being added, while the behavior settings above are still applied every
        // time.
        if (fm.findFragmentByTag(EDIT_LINE_BOTTOM_SHEET_FRAGMENT_TAG) != null) {
            return
        }
        val fragment = EditLineBottomSheetFragment()
        fm
            .beginTransaction()
            .add(
                R.id.bottomSheetContent,
                fragment,
                EDIT_LINE_BOTTOM_SHEET_FRAGMENT_TAG
            )
            .commit()
    }

    private fun initFlows() {
        // setup projection, based on lineMbrFlow
        viewLifecycleOwner.lifecycleScope.launch {
            // Passes the non-null bounding rectangle, a fixed 0.42 ratio and the map size. Layout
            // changes are filtered to non-zero sizes so nothing is computed before the map has
            // been measured. Only the projection is used, and the corner radius is ignored.
            tabHelper.calculateMapProjectionAndCornerRadiusForDetailsState(
                editLineViewModel.getLineMbrFlow().filterNotNull(),
                flowOf(0.42f),
                views.map
                    .layoutChanges()
                    .filter { views.map.width > 0 && views.map.height > 0 }
                    .map { views.map.width to views.map.height }
                    .asFlow()
            ).collect { (projection, _) ->
                mapDisplay.setProjection(projection)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            editLineViewModel.lineHasChangesFlow
                .collect { hasChanges ->
                    views.saveButton.setEnabled(hasChanges)
                }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // take() consumes the event. Only Color events change the line color, and all other
            // events are dropped.
            editLineViewModel.lineMbrStateFlow
                .collect { ev ->
                    when (val event = ev.take()) {
                        is LineColorEvent.Color -> editLineViewModel.setLineColor(event.lineColor)
                        else -> Unit
                    }
                }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            editLineViewModel.editedLine
                .collect { line ->
                    if (line == null) return@collect
                    lineObserver.updateLineColor(line.uuid, line.lineColor)
                }
        }
    }

    private fun initMapObservers() {
        // These observers are added to the view lifecycle rather than the fragment lifecycle, so
        // they follow the map view when it is destroyed and recreated.
        viewLifecycleOwner.lifecycle.run {
            addObserver(lineObserver)
            addObserver(annotationObserver)
            addObserver(mapHelper.createObserver(views.map, mapDisplay))
        }
    }

    private fun initViews() {
        views.currentLocationButton.setVisibleOrHidden(false)
        views.toolbar.run {
            setNavigationOnClickListener(this@EditLineFragment::onNavigateUp)
            setTitle(R.string.customize_course_page_title)
        }
        views.layersButton.setOnClickListener(this::onMapSettingsClick)
        // Any non-null page state, including one pushed by the layers button, leads to the map
        // settings screen.
        sharedMapSettingsViewModel.pageStateLiveData.observe(viewLifecycleOwner, this::onPageStateChanged)
        views.saveButton.setOnClickListener(this::onSaveClick)
    }

    private fun loadLine() {
        // UUID.fromString throws IllegalArgumentException if the argument is not a valid UUID.
        val uuid = UUID.fromString(navArgs.lineUuid)
        editLineViewModel.loadLineDetails(uuid)
        mapWaypoints.setFilter(MapWaypoints.WaypointFilter.NoWaypoints)
        mapLines.filter = MapLines.Filter.ShowLine(uuid)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadLine()
        initMapObservers()
        initViews()
        showBottomSheet()
        initFlows()
    }

    private fun onNavigateUp(v: View) {
        findNavController().navigateUp()
    }

    private fun onMapSettingsClick(v: View) {
        sharedMapSettingsViewModel.pushPage(MapSettingsPageState.MapsSettings())
    }

    private fun onPageStateChanged(state: MapSettingsPageState?) {
        // The map settings screen receives the area that is visible right now.
        val visibleRect = mapDisplay.projection.getVisibleRect()
        state?.let { s ->
            findNavController().navigate(
                MapSettingsActions.toMapSettings(
                    mbr = visibleRect.toParcelableGeoRect(),
                    state = s
                )
            )
        }
    }

    private fun onSaveClick(v: View) {
        // NonCancellable lets the write finish even after navigateUp below destroys the view and
        // cancels this scope.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO + NonCancellable) {
            val line = editLineViewModel.editedLine.value ?: return@launch
            // A blank name falls back to the creation date with the year, and then to an empty
            // string. For example, a name of "  " on a line with a creation date is saved as that
            // formatted date.
            val name = line.name
                .takeUnless { it.isBlank() }
                ?: line.creationDate?.let { dateFormatter.formatDateWithYear(it) }
                ?: ""
            lineSaver.updateNameAndColor(
                uuid = line.uuid,
                name = name,
                colorIndex = line.lineColor.rawIndex
            )
        }
        // This runs right after the launch, without waiting for the save to finish.
        findNavController().navigateUp()
    }

    companion object {
        private const val EDIT_LINE_BOTTOM_SHEET_FRAGMENT_TAG = "EDIT_LINE_BOTTOM_SHEET_FRAGMENT_TAG"
    }
}
