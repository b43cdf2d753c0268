/*
 * Drives the saved tab's details and edit screens through the app's nav graph, checking both their
 * view models' state and what the library database ends up holding. Helpers write tracks,
 * waypoints and collections straight into the stores. A helper then opens a destination by making
 * it the start of the nested saved graph, and waits until the screen's bottom-sheet page is
 * resumed. Interaction goes through Compose semantics: the helpers gather every Compose root under
 * the window, search their semantics trees for a clickable node by text, and scroll lists until
 * that node appears. Every wait idles the main looper in short steps and fails after 20 seconds.
 */
package app.injection.root

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import app.geo.GarminPoint
import app.geo.fromDegrees
import app.library.LibraryAction
import app.library.entity.LineEntity
import app.library.entity.PartHistory
import app.library.entity.TagEntity
import app.library.entity.TagInfo
import app.waypoint.WaypointRepository
import collection.database.CollectionDatabaseAccessors
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.LineColor
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import com.google.android.material.bottomsheet.BottomSheetBehavior
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import measure.Distance
import app.line.nav.LineEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.ProcessStatics
import ui.compose.saved.SavedTabMoreAction
import ui.compose.saved.activities.ActivitySummaryViewModel
import ui.compose.saved.collections.CollectionDetailsViewModel
import ui.compose.saved.line.EditLineViewModel
import ui.compose.saved.line.LineDetailsViewModel
import ui.compose.saved.waypoint.EditWaypointViewModel
import ui.compose.saved.waypoint.HandleMoreAction
import ui.compose.saved.waypoint.WaypointDetailsViewModel
import ui.settings.units.DistanceSystem
import java.time.Duration
import java.util.Date
import java.util.UUID
import kotlin.math.abs

/**
 * The saved tab's details and edit screens, each opened at its destination of the app's nav graph: its bottom sheet
 * holds the item's page, and the screen's view model shows the item.
 */
@RunWith(RobolectricTestRunner::class)
class SavedItemScreensTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * Lazy, so the activity is built inside the test, after startProviders has run. JUnit makes a
     * new instance of the class for each test, so each test builds its own activity.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val bindings by lazy { (activity.application as ExploreApplication).component.app }

    /**
     * Checks done before idling, so a condition that already holds returns at once. Each pass
     * advances the main looper's clock by 20 ms, which lets delayed posts and frame callbacks run.
     * It then sleeps 50 ms so background work can progress. After 20 seconds, check throws an
     * IllegalStateException that names what.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(50)
        }
    }

    /** Opens [destination] of the saved tab's graph with [args] and gives back the screen once its bottom sheet holds its page. */
    private fun open(destination: Int, args: Bundle): Fragment {
        // Each call adds a separate host to the activity's content view, so a second open in one
        // test puts a new screen over the first.
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        (graph.findNode(R.id.nav_graph_saved) as NavGraph).setStartDestination(destination)
        graph.setStartDestination(R.id.nav_graph_saved)
        host.navController.setGraph(graph, args)
        idleUntil("the screen") { host.childFragmentManager.primaryNavigationFragment != null }
        val screen = host.childFragmentManager.primaryNavigationFragment!!
        // The page is a child fragment in the bottomSheetContent container; waiting until it is
        // resumed means its content has been set up.
        idleUntil("the bottom sheet's page") {
            screen.childFragmentManager.findFragmentById(R.id.bottomSheetContent)?.isResumed == true
        }
        val sheet = screen.requireView().findViewById<View>(R.id.bottomSheetContent)!!
        // BottomSheetBehavior.from throws IllegalArgumentException when the view's layout params
        // carry no BottomSheetBehavior, so this line is what checks that the container is a bottom
        // sheet.
        assertNotNull(BottomSheetBehavior.from(sheet))
        return screen
    }

    // The view model that the screen made for itself.
    private inline fun <reified T : ViewModel> Fragment.screenModel(): T =
        ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {})[T::class.java]

    /**
     * Four points run north from 44.100° to 44.106° at longitude 9.7°, with altitudes 20, 60, 110
     * and 90 m. The climbs are 40 and 50 m, so the total ascent is 90 m, which the elevation gain
     * test expects.
     */
    private fun track(name: String): UUID {
        val uuid = UUID.randomUUID()
        val points = LineData.PointsPart.newBuilder()
            .addAllPositions((0..3).map { GarminPoint.fromDegrees(44.1 + it * 0.002, 9.7).value })
            .addAllAltitudes(listOf(20f, 60f, 110f, 90f))
        // The point data is stored under the same uuid as the library row inserted next; the uuid
        // is what ties the two together.
        bindings.databases.lineDataStore.get().save(uuid, LineData.newBuilder().setPointsPart(points).build())
        runBlocking { bindings.databases.libraryDao.get().insertLines(listOf(LineEntity(uuid, LineType.TRACK).copy(name = name))) }
        return uuid
    }

    /**
     * Saves through the repository the app uses, at 400 m elevation, and blocks on the Single
     * until it yields the new waypoint's uuid.
     */
    private fun waypoint(name: String): UUID =
        WaypointRepository(bindings.databases.libraryDao.get(), bindings.databases.transactionValueStore.get(),
            ui.stringformat.DateFormatter(activity)).saveWaypointAsync(GeoPoint2dDegrees(44.1, 9.7), Distance(400.0), name)
            .blockingGet()

    /**
     * Creates the collection through its transaction DAO on the IO dispatcher and returns the uuid
     * of the new collection.
     */
    private fun collection(name: String): UUID {
        val database = bindings.databases.collectionDatabase.get()
        return runBlocking(Dispatchers.IO) {
            CollectionDatabaseAccessors.getTransactionDao(database).addCollection(name).blockingGet().value.uuid
        }
    }

    /** The items that [collection] holds (not removed from it). */
    private fun itemsOf(collection: UUID): Set<UUID> {
        val library = bindings.databases.libraryDao.get()
        return runBlocking(Dispatchers.IO) {
            // Null tags are dropped, and so are tags flagged as removed from the collection. The
            // result is a set, so callers can compare it without regard to order.
            library.getTagsByCollectionUuid(collection).orEmpty().filterNotNull()
                .filter { !it.info.isRemovedFromCollection }.map { it.taggedItem }.toSet()
        }
    }

    // The Compose semantics of the screens that the activity shows.
    private fun View.composeRoots(): List<ViewRootForTest> =
        if (this is ViewRootForTest) listOf(this)
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).composeRoots() } }
            ?: emptyList()

    /**
     * Flattens the tree depth-first with each node ahead of its children. The elevation gain test
     * relies on this order, because it looks for a title node directly followed by its value node.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    /**
     * Rebuilt on every call, so it reflects the latest recomposition.
     */
    private fun nodes(): List<SemanticsNode> =
        activity.window.decorView.composeRoots().flatMap { it.semanticsOwner.rootSemanticsNode.all() }

    /**
     * The match is exact against any of the node's Text entries or its content descriptions; a
     * substring does not count.
     */
    private fun SemanticsNode.reads(text: String): Boolean =
        config.getOrElse(SemanticsProperties.Text) { emptyList<AnnotatedString>() }.any { it.text == text } ||
            config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() }.contains(text)

    /** Taps what reads [text] (and is [which]), scrolling the lists on until it shows, as a user does. */
    private fun tap(text: String, which: (SemanticsNode) -> Boolean = { true }) {
        var target: SemanticsNode? = null
        idleUntil("\"$text\" to tap") {
            // Only nodes that have an OnClick action qualify, so a label that merely shows the
            // text is never picked.
            target = nodes().firstOrNull { it.config.contains(SemanticsActions.OnClick) && it.reads(text) && which(it) }
            // When nothing matches, every scrollable node is scrolled 300 px further along y. The
            // next poll then sees the newly composed items, until the target appears or the
            // 20-second limit is hit.
            if (target == null) nodes().filter { it.config.contains(SemanticsActions.ScrollBy) }
                .forEach { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 300f) }
            target != null
        }
        // Invokes the click action directly instead of sending a touch, then idles so the click's
        // effects run.
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The resource entry name is used only in the timeout message.
     */
    private fun NavController.opens(destination: Int) =
        idleUntil("the screen ${activity.resources.getResourceEntryName(destination)}") { currentDestination?.id == destination }

    /** On the add-to-collections screen: [name] chosen, then Done. */
    private fun chooseCollection(name: String) {
        tap(name)
        tap(activity.getString(R.string.button_title_done))
    }

    @Test
    fun aWaypointsEditAndAddToACollectionButtonsOpenTheirScreens() {
        val uuid = waypoint("Zeta Lookout")
        val hike = collection("Hike")
        val details = open(R.id.waypointDetailsFragment, bundleOf("waypointUuid" to uuid.toString()))
        val nav = details.findNavController()
        // Waits until the details have loaded, so the buttons tapped next belong to the loaded
        // waypoint.
        idleUntil("the waypoint's name") { details.screenModel<WaypointDetailsViewModel>().detailStateFlow.value.name == "Zeta Lookout" }

        tap(activity.getString(R.string.button_title_edit))
        nav.opens(R.id.editWaypointFragment)
        // Returns to the details, whose Add to a collection button is tapped next.
        nav.popBackStack()
        tap(activity.getString(R.string.add_to_a_collection_title))
        nav.opens(R.id.addToCollectionsFragment)
        chooseCollection("Hike")
        // The set must equal exactly the one waypoint, so the collection gaining any extra tag
        // would fail the check.
        idleUntil("the waypoint in Hike") { itemsOf(hike) == setOf(uuid) }
        // Back on the details, the collections section's Edit link (not the Edit button) edits its collections.
        nav.opens(R.id.waypointDetailsFragment)
        // The filter keeps only nodes with no Role in their semantics, so it skips the Edit button
        // tapped earlier, which matches the same text.
        tap(activity.getString(R.string.button_title_edit)) { SemanticsProperties.Role !in it.config }
        nav.opens(R.id.addToCollectionsFragment)
    }

    @Test
    fun aWaypointsNotesOpenItsEditorOnTheNotes() {
        val uuid = waypoint("Zeta Lookout")
        val details = open(R.id.waypointDetailsFragment, bundleOf("waypointUuid" to uuid.toString()))
        val nav = details.findNavController()

        tap(activity.getString(R.string.message_add_notes))
        nav.opens(R.id.editWaypointFragment)
        // The editor is the new primary navigation fragment of the fragment manager that also
        // holds the details.
        val edit = details.parentFragmentManager.primaryNavigationFragment!!
        assertTrue(edit.screenModel<EditWaypointViewModel>().showNotesSectionFlow().value)
    }

    @Test
    fun aSecondWaypointsDetailsOverTheFirstShowItAndItsEditorSavesATypedLatitude() {
        val first = waypoint("Zeta Lookout")
        val second = waypoint("Old Hut")
        val details = open(R.id.waypointDetailsFragment, bundleOf("waypointUuid" to first.toString()))
        val nav = details.findNavController()
        idleUntil("the first waypoint's name") { details.screenModel<WaypointDetailsViewModel>().detailStateFlow.value.name == "Zeta Lookout" }

        // The first's details stay open below (their view model still watching) while the second's open over them.
        nav.navigate(R.id.waypointDetailsFragment, bundleOf("waypointUuid" to second.toString()))
        // An identity check: it waits until the primary fragment is a different instance from the
        // first details screen.
        idleUntil("the second details") { details.parentFragmentManager.primaryNavigationFragment !== details }
        val shown = details.parentFragmentManager.primaryNavigationFragment!!.screenModel<WaypointDetailsViewModel>()
        idleUntil("the second waypoint's name and coordinates") {
            // Both the name and the coordinates must match, so a state where the name has switched
            // but the coordinates have not yet been formatted keeps waiting.
            shown.detailStateFlow.value.let { it.name == "Old Hut" && it.formattedCoordinates.contains("44.1") }
        }

        tap(activity.getString(R.string.button_title_edit))
        nav.opens(R.id.editWaypointFragment)
        val edit = details.parentFragmentManager.primaryNavigationFragment!!
        // The Details section is the one that holds the coordinate fields searched for next.
        tap(activity.getString(R.string.button_title_details))
        var latitude: SemanticsNode? = null
        idleUntil("the latitude field") {
            // Looks for the latitude field by its exact current text, which is how the stored
            // 44.1° is formatted.
            latitude = nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "N 44.100000°" }
            latitude != null
        }
        val save = edit.requireView().findViewById<View>(R.id.saveButton)!!
        // Text that does not parse as a latitude must leave the save button disabled, and that is
        // checked right after idling.
        latitude!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("N 4x"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!save.isEnabled)
        latitude!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("N 44.250000°"))
        idleUntil("the save button") { save.isEnabled }
        save.performClick()
        idleUntil("the stored latitude") {
            // The stored latitude must match 44.25 to within 1e-6.
            abs(runBlocking(Dispatchers.IO) { bindings.databases.libraryDao.get().fetchCollectionItem(second) }!!.latitude!! - 44.25) < 1e-6
        }
    }

    /** The delete dialog that the details' More menu opened, confirmed. */
    private fun confirmDelete() {
        // Takes the most recent dialog Robolectric has seen and confirms it with its positive
        // button.
        idleUntil("the delete dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aWaypointDeletedThroughItsDetailsMenuLeavesTheLibrary() {
        val uuid = waypoint("Zeta Lookout")
        val details = open(R.id.waypointDetailsFragment, bundleOf("waypointUuid" to uuid.toString()))
        val model = details.screenModel<WaypointDetailsViewModel>()
        idleUntil("the waypoint's name") { model.detailStateFlow.value.name == "Zeta Lookout" }

        // The More menu's Delete, as its sheet hands it on (its popup, tapped here, would poll for frames into later tests).
        HandleMoreAction(model, model.detailStateFlow.value).handleMoreAction(SavedTabMoreAction.DELETE)
        confirmDelete()
        idleUntil("the waypoint deleted") {
            runBlocking(Dispatchers.IO) { bindings.databases.libraryDao.get().fetchCollectionItem(uuid) } == null
        }
    }

    @Test
    fun aTrackDeletedThroughItsDetailsMenuLeavesTheLibrary() {
        val uuid = track("Coastal Track")
        val details = open(R.id.lineDetailsFragment, bundleOf("lineUuid" to uuid.toString()))
        val model = details.screenModel<LineDetailsViewModel>()
        idleUntil("the track's name") { model.lineDetailsFlow.value.name == "Coastal Track" }

        // The More menu's Delete, as its sheet posts it.
        model.postClick(LineEvent.Close)
        confirmDelete()
        // Waits until fetchLine finds no row for the uuid.
        idleUntil("the track deleted") { runBlocking(Dispatchers.IO) { bindings.databases.libraryDao.get().fetchLine(uuid) } == null }
    }

    @Test
    fun aTracksCustomizeStoresItsNameAndColourAndAddToACollectionAddsIt() {
        val uuid = track("Coastal Track")
        val hike = collection("Hike")
        val details = open(R.id.lineDetailsFragment, bundleOf("lineUuid" to uuid.toString()))
        val nav = details.findNavController()
        idleUntil("the track's name") { details.screenModel<LineDetailsViewModel>().lineDetailsFlow.value.name == "Coastal Track" }

        tap(activity.getString(R.string.button_label_customize))
        nav.opens(R.id.editLineFragment)
        val edit = details.parentFragmentManager.primaryNavigationFragment!!
        // The edit screen has its own bottom sheet; its page must be resumed before the form is
        // read.
        idleUntil("the edit sheet") { edit.childFragmentManager.findFragmentById(R.id.bottomSheetContent)?.isResumed == true }
        val edited = edit.screenModel<EditLineViewModel>()
        // Waits until the form holds the stored line, then changes the name and colour through the
        // view model instead of the UI.
        idleUntil("the track's form") { edited.editedLine.value?.name == "Coastal Track" }
        edited.setLineName("Harbour Loop")
        edited.setLineColor(LineColor.DARK_GREEN)
        val save = edit.requireView().findViewById<View>(R.id.saveButton)!!
        idleUntil("the save button") { save.isEnabled }
        save.performClick()
        nav.opens(R.id.lineDetailsFragment)
        idleUntil("the stored name and colour") {
            val line = runBlocking(Dispatchers.IO) { bindings.databases.libraryDao.get().fetchLine(uuid) }
            // The stored colour index is compared with the chosen colour's rawIndex.
            line?.name == "Harbour Loop" && line.colorIndex?.toInt() == LineColor.DARK_GREEN.rawIndex
        }

        tap(activity.getString(R.string.add_to_a_collection_title))
        nav.opens(R.id.addToCollectionsFragment)
        chooseCollection("Hike")
        idleUntil("the track in Hike") { itemsOf(hike) == setOf(uuid) }
        // single throws unless the collection holds exactly one tag, so this also checks that no
        // duplicate tag was added.
        val tag = runBlocking(Dispatchers.IO) { bindings.databases.libraryDao.get().getTagsByCollectionUuid(hike) }!!.single()
        assertEquals(CollectionObjectReference.Type.TRACK, tag!!.info.objectType)
    }

    @Test
    fun withNoKnownLocationATracksDetailsShowNoDistanceFromTheUser() {
        val uuid = track("Coastal Track")
        val details = open(R.id.lineDetailsFragment, bundleOf("lineUuid" to uuid.toString()))
        val shown = details.screenModel<LineDetailsViewModel>()
        // Waiting for the length shows that the details have loaded, so the empty distance that
        // follows is the loaded value.
        idleUntil("the track's length") { shown.lineDetailsFlow.value.formattedLength.isNotEmpty() }
        assertEquals("", shown.lineDetailsFlow.value.formattedDistance)
    }

    @Test
    fun aClimbingTracksDetailsShowItsElevationGain() {
        val uuid = track("Coastal Track")
        open(R.id.lineDetailsFragment, bundleOf("lineUuid" to uuid.toString()))
        // The field's value follows its title; the track climbs 90 m, its total ascent in US units.
        val title = activity.getString(R.string.info_field_title_elevation_gain).uppercase()
        // The expected value is 90 m of ascent divided by 0.3048, which rounds to 295.3 ft.
        // zipWithNext pairs each node with the next in tree order, so the value must come straight
        // after the uppercased title.
        idleUntil("the elevation gain shown") { nodes().zipWithNext().any { (a, b) -> a.reads(title) && b.reads("295.3 ft") } }
    }

    @Test
    fun anItemRemovedThroughTheCollectionsItemMenuLeavesItAndItsList() {
        val hike = collection("Hike")
        val kept = waypoint("Zeta Lookout")
        val removed = waypoint("Old Hut")
        val history = PartHistory(Date(), 1, false)
        runBlocking(Dispatchers.IO) {
            // Both waypoints are tagged into the collection as points and are not flagged as
            // removed, so both appear in its list.
            bindings.databases.libraryDao.get().insertTags(listOf(kept, removed).map {
                TagEntity(hike, it, TagInfo(history, false, CollectionObjectReference.Type.POINT))
            })
        }
        val details = open(R.id.collectionDetailsFragment, bundleOf("collectionUuid" to hike.toString()))
        val shown = details.screenModel<CollectionDetailsViewModel>()
        fun listed() = shown.collectionDetailsFlow.value.libraryUiState.libraryItems.orEmpty().map { it.uuid }.toSet()
        idleUntil("both waypoints in the list") { listed() == setOf(kept, removed) }

        // The row's menu posts its Remove as the list's click (Library's onClick), here through the screen's view model.
        val row = shown.collectionDetailsFlow.value.libraryUiState.libraryItems!!.single { it.uuid == removed }
        shown.onTrackClick(LibraryAction.LibraryItemAction(row, SavedTabMoreAction.REMOVE))
        // Lets the confirmation dialog be shown, so the next line can find it as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Checks both sides: the stored tags and the list the screen shows.
        idleUntil("the waypoint out of the collection and its list") { itemsOf(hike) == setOf(kept) && listed() == setOf(kept) }
    }

    @Test
    fun anElevationTypedInTheWaypointEditorIsStoredInTheChosenUnit() {
        // US units are set before the editor opens, so the form formats the elevation, and reads
        // the typed value, in that system.
        bindings.deviceSync.unitPreferences.get().distanceSystemPreference.set(DistanceSystem.US)
        val uuid = waypoint("Zeta Lookout")
        val edit = open(R.id.editWaypointFragment, bundleOf("waypointUuid" to uuid.toString(), "showAddNotes" to false))
        val form = edit.screenModel<EditWaypointViewModel>()
        idleUntil("the waypoint's form") { form.waypointFormState().value?.formattedElevation != null }
        // 400 m above sea level: no depth.
        assertNull(form.waypointFormState().value!!.formattedDepth)
        // The field shows the elevation with its unit after it.
        val shown = form.waypointFormState().value!!.let { "${it.formattedElevation} ${it.measurementUnit}" }

        tap(activity.getString(R.string.button_title_details))
        var field: SemanticsNode? = null
        idleUntil("the elevation field") {
            // Finds the field by its full text, the formatted elevation and its unit, which was
            // read from the form state above.
            field = nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text == shown }
            field != null
        }
        // Focused, the field shows its unit after the number; then 1500 typed.
        field!!.config[SemanticsActions.RequestFocus].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        // Read in US units, 1500 ft becomes 1500 × 0.3048 = 457.2 m, the value the stored
        // elevation is checked against to within 0.01 m.
        field!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("1500"))
        shadowOf(Looper.getMainLooper()).idle()
        val save = edit.requireView().findViewById<View>(R.id.saveButton)!!
        idleUntil("the save button") { save.isEnabled }
        save.performClick()
        idleUntil("the stored elevation") {
            val stored = runBlocking(Dispatchers.IO) { bindings.databases.libraryDao.get().fetchCollectionItem(uuid) }
            abs(stored!!.dataPart.elevationMeters!! - 1500 * 0.3048) < 0.01
        }
    }

    @Test
    fun aWaypointOpensInItsDetailsAndItsEditScreen() {
        val uuid = waypoint("Zeta Lookout")

        val details = open(R.id.waypointDetailsFragment, bundleOf("waypointUuid" to uuid.toString()))
        val shown = details.screenModel<WaypointDetailsViewModel>()
        idleUntil("the waypoint's name") { shown.detailStateFlow.value.name == "Zeta Lookout" }
        // The map, framed first on the empty state before the waypoint loads, then centres on it.
        val map = (details as ui.compose.saved.waypoint.WaypointDetailsFragment).mapViewModel
        // Waits until the map centre is within 0.01° of the waypoint's latitude.
        idleUntil("the map on the waypoint") { abs(map.projection.mapCenter.latitudeDegrees - 44.1) < 0.01 }
        // Once the waypoint is shown, the details sheet is expected to sit half expanded.
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED,
            BottomSheetBehavior.from(details.requireView().findViewById<View>(R.id.bottomSheetContent)!!).state)

        // Opened through a second host over the same activity, so the details screen is still
        // there beneath it.
        val edit = open(R.id.editWaypointFragment, bundleOf("waypointUuid" to uuid.toString(), "showAddNotes" to false))
        val form = edit.screenModel<EditWaypointViewModel>()
        idleUntil("the waypoint's form") { form.waypointFormState().value?.name == "Zeta Lookout" }
    }

    @Test
    fun aTrackOpensInItsDetailsAndItsEditScreen() {
        val uuid = track("Coastal Track")

        val details = open(R.id.lineDetailsFragment, bundleOf("lineUuid" to uuid.toString()))
        val shown = details.screenModel<LineDetailsViewModel>()
        idleUntil("the track's name") { shown.lineDetailsFlow.value.name == "Coastal Track" }

        val edit = open(R.id.editLineFragment, bundleOf("lineUuid" to uuid.toString()))
        val edited = edit.screenModel<EditLineViewModel>()
        idleUntil("the track's form") { edited.editedLine.value?.name == "Coastal Track" }
    }

    @Test
    fun anActivityOpensInItsSummaryNamedByItsPlace() {
        val uuid = UUID.randomUUID()
        // Unlike the track helper, these points also carry timestamps 10 apart, speeds and a start
        // flag on the first point only.
        val points = LineData.PointsPart.newBuilder()
            .addAllPositions((0..3).map { GarminPoint.fromDegrees(44.1 + it * 0.002, 9.7).value })
            .addAllAltitudes(listOf(20f, 60f, 110f, 90f))
            .addAllTimestamps(listOf(1000, 1010, 1020, 1030))
            .addAllSpeeds(listOf(1f, 1.5f, 2f, 1.2f))
            .addAllStartFlags(listOf(true, false, false, false))
        bindings.databases.lineDataStore.get().save(uuid, LineData.newBuilder().setPointsPart(points).build())
        // Its record holds its start, as the library stores a line.
        val entity = LineEntity(uuid, LineType.ACTIVITY).copy(name = "Dawn Hike", latitude = 44.1, longitude = 9.7)
        runBlocking { bindings.databases.libraryDao.get().insertLines(listOf(entity)) }

        val summary = open(R.id.activitySummaryFragment, bundleOf("activityUuid" to uuid.toString()))
        val shown = summary.screenModel<ActivitySummaryViewModel>()
        // The place is what the map finds at the activity's start, named by its coordinates on the stand-in map.
        idleUntil("the activity's place") { shown.summaryStateFlow.value.uuid == uuid && shown.summaryStateFlow.value.mapPickTitle != null }
        val (lat, lon) = shown.summaryStateFlow.value.mapPickTitle!!.split(", ").map { it.toDouble() }
        assertEquals(44.1, lat, 0.001)
        assertEquals(9.7, lon, 0.001)
    }

    @Test
    fun anActivityWithoutSpeedsOpensInItsSummary() {
        val uuid = UUID.randomUUID()
        // Only positions are stored, with no altitudes, timestamps or speeds; the test passes once
        // the summary state carries this activity's uuid.
        val points = LineData.PointsPart.newBuilder()
            .addAllPositions((0..3).map { GarminPoint.fromDegrees(44.1 + it * 0.002, 9.7).value })
        bindings.databases.lineDataStore.get().save(uuid, LineData.newBuilder().setPointsPart(points).build())
        val entity = LineEntity(uuid, LineType.ACTIVITY).copy(name = "Dusk Walk", latitude = 44.1, longitude = 9.7)
        runBlocking { bindings.databases.libraryDao.get().insertLines(listOf(entity)) }

        val shown = open(R.id.activitySummaryFragment, bundleOf("activityUuid" to uuid.toString()))
            .screenModel<ActivitySummaryViewModel>()
        idleUntil("the activity's summary") { shown.summaryStateFlow.value.uuid == uuid }
    }

    @Test
    fun aCollectionOpensInItsDetails() {
        val uuid = collection("Tyrol Weekend")

        val details = open(R.id.collectionDetailsFragment, bundleOf("collectionUuid" to uuid.toString()))
        val shown = details.screenModel<CollectionDetailsViewModel>()
        // Only the name is checked; the new collection holds no items.
        idleUntil("the collection's name") { shown.collectionDetailsFlow.value.name == "Tyrol Weekend" }
    }
}
