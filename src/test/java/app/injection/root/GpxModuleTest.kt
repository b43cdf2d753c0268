/*
 * Runs the GPX feature through the app's own injected component under Robolectric. It covers the
 * library menu requesting the module, a shared file followed from the splash launcher into a new
 * collection, a malformed file that fails, a collection read back as GPX through the collection
 * content provider, a China-mode import with its reposition step, and a serializer round trip.
 * Database calls go through io on a fresh thread, and screens come from a nav host in a new
 * activity. Asynchronous results are polled with await, which idles the main looper between tries,
 * and started drains the queue of started activities to find the one a step opened.
 */
package app.injection.root

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.account.toGarminAccountType
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import app.binding.CollectionListHeaderPopupBinding
import app.binding.GpxImportResultBinding
import app.binding.GpxImportWrapperBinding
import app.binding.GpxRepositionBinding
import app.binding.LibraryAppBarBinding
import app.geo.GarminPoint
import app.geo.fromDegrees
import app.geo.toDegrees
import app.library.entity.LineEntity
import app.library.entity.PartHistory
import app.library.entity.TagEntity
import app.library.entity.TagInfo
import app.library.entity.WaypointEntity
import com.garmin.account.ExploreAccountType
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.contentprovider.collection.CollectionContentProvider
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.garmin.mapengine.MapRenderedType
import gpx2.GpxEmail
import gpx2.GpxMetadata
import gpx2.GpxModel
import gpx2.GpxPerson
import gpx2.GpxSerializerFactory
import okio.Buffer
import kotlinx.coroutines.runBlocking
import okio.buffer
import okio.source
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import start.ProcessStatics
import ui.AppLaunchHelper
import ui.MainActivity
import ui.SplashScreenActivity
import ui.china.ChinaRepositionGpxFragment
import ui.collection.collectionitems.CollectionItemsFragment
import ui.gpx.GpxFeature
import ui.gpx.GpxImportTrampolineActivity
import java.io.File
import java.util.Date
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * The on-demand GPX module as the app joins it: the library's + menu requests it from the app store's stand-in and
 * then offers the import; a GPX file shared with the app is imported as a new collection whose items open with the
 * import's result; the collection provider exports a stored collection as GPX once the module is installed.
 */
@RunWith(RobolectricTestRunner::class)
class GpxModuleTest {
    /**
     * A getter, so every use reads the application Robolectric created for the running test rather
     * than one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ExploreApplication
    /**
     * Also a getter; the tests reach the databases, the GPX feature and the map bindings through
     * it.
     */
    private val bindings get() = app.component.app

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theLibraryMenuRequestsTheModuleAndOffersTheImportOnceInstalled() {
        // Starting at the library graph makes the library screen the host's primary navigation
        // fragment, whose view holds the list.
        val host = navHost(R.id.nav_graph_library)
        val list = LibraryAppBarBinding.bind(host.childFragmentManager.primaryNavigationFragment!!.requireView()).libraryList
        // The menu's header row, once the collections have loaded on a background thread.
        val header = await { (0 until list.adapter!!.itemCount).firstOrNull { list.adapter!!.getItemViewType(it) == 2 } }
        // Scrolling and then idling lets the RecyclerView bind a view holder at that position;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.scrollToPosition(header)
        idle()
        // The module starts out absent, which gives the click below a state change to show.
        assertEquals(GpxFeature.Presence.NOT_INSTALLED, bindings.start.gpxFeature.get().presence)

        CollectionListHeaderPopupBinding.bind(list.findViewHolderForAdapterPosition(header)!!.itemView).collectionsAddButton.performClick()
        idle()

        // getLatestPopupMenu returns the last popup shown, which is the one the click opened; its
        // import item must now be visible.
        assertEquals(GpxFeature.Presence.INSTALLED, bindings.start.gpxFeature.get().presence)
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.menuItemImportGpxFile).isVisible)
    }

    @Test
    fun aSharedGpxFileIsImportedAsACollectionThatOpensWithTheSuccessResult() {
        // The file holds a metadata name, two waypoints, a three-point route and a four-point
        // track. The assertions below expect the collection to be named from the metadata, and
        // each element to become a point, a course or a track.
        val file = gpxFile(
            """<?xml version="1.0" encoding="UTF-8"?>
            <gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
              <metadata><name>Ridge walk</name></metadata>
              <wpt lat="46.5" lon="8.0"><ele>1200</ele><name>Camp</name></wpt>
              <wpt lat="46.6" lon="8.1"><name>Summit</name></wpt>
              <rte><name>Ascent</name><rtept lat="46.5" lon="8.0"/><rtept lat="46.55" lon="8.05"/><rtept lat="46.6" lon="8.1"/></rte>
              <trk><name>Walked</name><trkseg>
                <trkpt lat="46.50" lon="8.00"><time>2024-05-01T08:00:00Z</time></trkpt>
                <trkpt lat="46.52" lon="8.02"><time>2024-05-01T08:10:00Z</time></trkpt>
                <trkpt lat="46.54" lon="8.04"><time>2024-05-01T08:20:00Z</time></trkpt>
                <trkpt lat="46.56" lon="8.06"><time>2024-05-01T08:30:00Z</time></trkpt>
              </trkseg></trk>
            </gpx>"""
        )
        val share = Intent(Intent.ACTION_SEND).setType("application/gpx+xml").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        // single() fails unless exactly one activity answers this share intent, and the next line
        // requires that activity to be the splash screen.
        val launcherName = app.packageManager.queryIntentActivities(share, 0).single().activityInfo.name
        assertEquals(SplashScreenActivity::class.java.name, launcherName)
        // Only create() runs, so the launcher's own flow does not navigate; the test drives the
        // launch helper itself below with the shared URI.
        val launcher = Robolectric.buildActivity(SplashScreenActivity::class.java, share.setClassName(app, launcherName)).create().get()
        // The launcher's way on to the shared file, as it reads it from ACTION_SEND: the first opening requests the
        // module, the next one opens the module's import screen.
        val input = AppLaunchHelper.InputParameters(ExploreAccountType.Prod.toGarminAccountType(), ExploreAccountType.Prod,
            null, null, null, null, (share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)).toString(), null)
        // First pass: with the module absent, the helper requests it and starts no import screen.
        launcher.appLaunchHelper.navigateSafely(launcher, input, false, false)
        idle()
        // started pops intents from the shadow application's queue until a match, so a null here
        // also clears every activity started so far.
        assertNull(started(GpxImportTrampolineActivity::class.java.name))
        // Second pass, with the module now present: this one must start the import trampoline with
        // the shared file.
        launcher.appLaunchHelper.navigateSafely(launcher, input, false, false)
        val open = started(GpxImportTrampolineActivity::class.java.name)!!

        // Creating the trampoline with that intent runs the import. The MainActivity start it
        // leads to is then picked off the started queue and given to the nav controller as a deep
        // link.
        Robolectric.buildActivity(GpxImportTrampolineActivity::class.java, open).create()
        val main = await { started(MainActivity::class.java.name) }
        val host = navHost(R.id.nav_graph_library)
        // handleDeepLink returns true only when the intent matches the graph; here it opens the
        // new collection's items screen.
        assertTrue(host.navController.handleDeepLink(main))
        idle()
        val items = host.childFragmentManager.primaryNavigationFragment as CollectionItemsFragment
        // The result dialog may not exist right after one idle, so it is polled for by its tag in
        // the items fragment's child manager.
        val dialog = await { items.childFragmentManager.findFragmentByTag("GPX_IMPORT_RESULT_DIALOG_TAG") as DialogFragment? }
        assertEquals(app.getString(R.string.label_gpx_import_successful), dialog.requireArguments().getString("GPX_IMPORT_TITLE"))
        // The success message is formatted with the name from the file's metadata.
        assertEquals(app.getString(R.string.message_gpx_import_successful, "Ridge walk"), dialog.requireArguments().getString("GPX_IMPORT_MESSAGE"))

        // The collection holds the two waypoints, the route as a course and the track with its four points.
        val dao = bindings.databases.libraryDao.get()
        // The new collection's uuid is read from the "uuid" argument of the deep-linked items
        // screen.
        val collection = UUID.fromString(host.navController.currentBackStackEntry!!.arguments!!.getString("uuid"))
        // Tags link a collection to its items. Grouping them by object type gives one list per
        // type, with null tags dropped first.
        val tags = io { dao.getTagsByCollectionUuid(collection)!!.filterNotNull().groupBy { it.info.objectType } }
        assertEquals(2, tags[CollectionObjectReference.Type.POINT]?.size)
        // The GPX route is stored as a COURSE.
        assertEquals(1, tags[CollectionObjectReference.Type.COURSE]?.size)
        // getValue throws if there is no TRACK group, and single() requires exactly one track.
        val track = tags.getValue(CollectionObjectReference.Type.TRACK).single().taggedItem
        val trackPoints = bindings.databases.lineDataStore.get().load(track).pointsPart.positionsList
        // Positions are decoded back to degrees and rounded to two decimals before comparing, so
        // encoding error cannot fail the list: 46.5200004 gives round(4652.00004) = 4652, which is
        // 46.52.
        assertEquals(listOf(46.50, 46.52, 46.54, 46.56), trackPoints.map { GarminPoint(it).toDegrees().first }.map { Math.round(it * 100) / 100.0 })
    }

    @Test
    fun aMalformedFileShowsTheImportFailureAndStoresNothing() {
        // The collection count before the import, read off the main thread; the last assertion
        // compares against it to show that nothing was stored.
        val collections = io { bindings.databases.libraryDao.get().getAllCollections().size }
        // The text breaks off inside an attribute, so it cannot be parsed as XML.
        val file = gpxFile("<gpx version=\"1.1\"><wpt lat=\"46.5\" lon=")
        // ACTION_VIEW with the file URI, sent straight to the trampoline as an opened file would
        // be.
        val open = Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(app, GpxImportTrampolineActivity::class.java)
        val screen = Robolectric.buildActivity(GpxImportTrampolineActivity::class.java, open).create().get()
        // The first child of the content root is bound as the import wrapper layout to reach its
        // message and progress views.
        val views = GpxImportWrapperBinding.bind(screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        // await only waits here; the message view it returns is read again below.
        await { views.failedMessage.takeIf { it.visibility == View.VISIBLE } }

        assertEquals(app.getString(R.string.message_gpx_import_failed), views.failedMessage.text.toString())
        assertEquals(View.GONE, views.progressBar.visibility)
        // No MainActivity start means the failure stays on the import screen and no collection
        // opens.
        assertNull(started(MainActivity::class.java.name))
        assertEquals(collections, io { bindings.databases.libraryDao.get().getAllCollections().size })
    }

    @Test
    fun aStoredCollectionIsExportedAsGpxOnceTheModuleIsInstalled() {
        val dao = bindings.databases.libraryDao.get()
        // One history object serves as both part histories of each waypoint and as the history of
        // each tag.
        val history = PartHistory(Date(), 1, false)
        // addCollection returns a single whose value is the new collection; io keeps the blocking
        // call off the main thread.
        val collection = io { bindings.databases.collectionDatabase.get().collectionUpdateDao.addCollection("Hike").blockingGet().value!! }
        val waypoints = listOf(46.5 to 8.0, 46.6 to 8.1).map { (lat, lon) ->
            WaypointEntity(UUID.randomUUID(), WaypointEntity.DataPart(Date(), null, lat, lon, DbCoordinateSystem.WGS84, "Camp", 0), history, history, null)
        }
        io { dao.updateCollectionsTransaction(waypoints, 1) }
        // copy gives the track the name that the exported trk must carry.
        val track = LineEntity(UUID.randomUUID(), LineType.TRACK).copy(name = "Ridge")
        val trackPoints = listOf(46.50 to 8.00, 46.52 to 8.02, 46.54 to 8.04)
        // Positions are stored in the same encoded form that the import test decodes, with a start
        // flag on the first point only.
        bindings.databases.lineDataStore.get().save(track.uuid, LibraryLineDataProto.LineData.newBuilder().setPointsPart(
            LibraryLineDataProto.LineData.PointsPart.newBuilder()
                .addAllPositions(trackPoints.map { GarminPoint.fromDegrees(it.first, it.second).value })
                .addAllAltitudes(trackPoints.map { 1E25f }).addAllStartFlags(listOf(true, false, false))
                .addAllTimestamps(trackPoints.map { -1 })
        ).build())
        io { dao.updateLinesTransaction(listOf(track), 1) }
        // insertTags is a suspend function, so runBlocking runs it on the io thread. All three
        // items are tagged into the collection, each with its object type.
        io {
            runBlocking { dao.insertTags(waypoints.map { TagEntity(collection.uuid, it.uuid, TagInfo(history, false, CollectionObjectReference.Type.POINT)) } +
                TagEntity(collection.uuid, track.uuid, TagInfo(history, false, CollectionObjectReference.Type.TRACK))) }
        }
        // The provider as the manifest declares it (a file provider that grants URI permissions, with its file paths).
        Robolectric.buildContentProvider(CollectionContentProvider::class.java)
            .create(app.packageManager.resolveContentProvider("${app.packageName}.collection", PackageManager.GET_META_DATA)!!)
        // The URI names the provider's authority, a gpx_collection path, the collection's uuid and
        // a file name.
        val uri = Uri.parse("content://${app.packageName}.collection/gpx_collection/${collection.uuid}/Hike.gpx")

        // The provider's files are opened on a binder thread, off the main thread.
        assertTrue(io { runCatching { app.contentResolver.openInputStream(uri) } }.isFailure)
        // After the install the same URI opens, where the read just before failed.
        bindings.start.gpxFeature.get().install()
        // The stream is parsed back into a GpxModel, so the checks below work on waypoints and
        // tracks rather than on text.
        val gpx = io { app.contentResolver.openInputStream(uri)!!.use { GpxSerializerFactory().create().read(it.source().buffer()) } }

        // The collection's waypoints, in no particular order.
        assertEquals(waypoints.map { it.dataPart.latitude to it.dataPart.longitude }.toSet(),
            gpx.wpts!!.map { it.lat!!.toDouble() to it.lon!!.toDouble() }.toSet())
        // Exactly one track with one segment must come out. Its points are compared in order
        // within 1e-6 degrees, which allows for the encoded positions.
        val read = gpx.trks!!.single().segments!!.single().points!!.map { it.lat!!.toDouble() to it.lon!!.toDouble() }
        assertEquals(trackPoints.size, read.size)
        read.zip(trackPoints).forEach { (r, t) ->
            assertEquals(t.first, r.first, 1e-6)
            assertEquals(t.second, r.second, 1e-6)
        }
        // The name set by copy survives into the exported track.
        assertEquals("Ridge", gpx.trks!!.single().name)
    }

    @Test
    fun inChinaMapModeTheImportOpensTheRepositionScreenWhoseButtonMovesTheCollectionToChinasCoordinates() {
        // China map mode: GCJ-02 data in the library, and maps loaded that name no region.
        val dao = bindings.databases.libraryDao.get()
        val history = PartHistory(Date(), 1, false)
        // The GCJ-02 waypoint is written before the maps reload, so the China-mode check below can
        // see it.
        io { dao.updateCollectionsTransaction(listOf(WaypointEntity(UUID.randomUUID(),
            WaypointEntity.DataPart(Date(), null, 39.9, 116.4, DbCoordinateSystem.GCJ02, "Gate", 0), history, history, null)), 1) }
        bindings.maps.mapEngine.get().reloadMaps {}
        // blockingFirst reads the current setting, and takeIf turns false into null, so await
        // keeps polling until China mode is on.
        await { bindings.maps.regionSettings.get().observeChinaModeEnabled().blockingFirst().takeIf { it } }

        // With the module installed up front, opening the file goes straight into the import.
        bindings.start.gpxFeature.get().install()
        val file = gpxFile(
            """<?xml version="1.0" encoding="UTF-8"?>
            <gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
              <wpt lat="39.91" lon="116.39"><name>Square</name></wpt>
              <trk><name>Walked</name><trkseg><trkpt lat="39.91" lon="116.39"/><trkpt lat="39.92" lon="116.40"/></trkseg></trk>
            </gpx>"""
        )
        Robolectric.buildActivity(GpxImportTrampolineActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(app, GpxImportTrampolineActivity::class.java)).create()
        val host = navHost(R.id.nav_graph_library)
        assertTrue(host.navController.handleDeepLink(await { started(MainActivity::class.java.name) }))
        idle()
        val collection = UUID.fromString(host.navController.currentBackStackEntry!!.arguments!!.getString("uuid"))
        val items = host.childFragmentManager.primaryNavigationFragment as CollectionItemsFragment
        val dialog = await { items.childFragmentManager.findFragmentByTag("GPX_IMPORT_RESULT_DIALOG_TAG") as DialogFragment? }
        // One more idle so that the dialog's view exists before it is bound.
        idle()
        // Tapping done on the result dialog is what leads, in China mode, to the reposition
        // screen.
        GpxImportResultBinding.bind(dialog.requireView()).gpxImportDone.performClick()

        // as? gives null until the reposition fragment is the primary one, so await polls until it
        // is.
        val screen = await { host.childFragmentManager.primaryNavigationFragment as? ChinaRepositionGpxFragment }
        assertEquals(R.id.mapReposition, host.navController.currentDestination!!.id)
        val views = GpxRepositionBinding.bind(screen.requireView())
        // The button shows while China's map is drawn.
        screen.mapViewModel.publishRenderResults(listOf(MapRenderedType.BASE_MAP))
        idle()
        assertEquals(View.GONE, views.repositionButton.visibility)
        // The button stays hidden with only the base map rendered and shows once NAV_MAP is
        // reported as well.
        screen.mapViewModel.publishRenderResults(listOf(MapRenderedType.BASE_MAP, MapRenderedType.NAV_MAP))
        idle()
        assertEquals(View.VISIBLE, views.repositionButton.visibility)
        // The change is not read at once; the loop below polls the database until it shows.
        views.repositionButton.performClick()

        // The collection's waypoint and track are stored in GCJ-02.
        await {
            // Each poll reads the tags and entities off the main thread. takeIf gives null while
            // any waypoint or track is in another system, so await tries again.
            io {
                val tags = dao.getTagsByCollectionUuid(collection)!!.filterNotNull().groupBy { it.info.objectType }
                val points = dao.getCollectionsByUuids(tags.getValue(CollectionObjectReference.Type.POINT).map { it.taggedItem })!!
                val tracks = dao.getLinesByUuids(tags.getValue(CollectionObjectReference.Type.TRACK).map { it.taggedItem })!!
                (points.map { it!!.dataPart.coordinateSystem } + tracks.map { it!!.coordinateSystem })
                    .takeIf { systems -> systems.all { it == DbCoordinateSystem.GCJ02 } }
            }
        }
        // The test ends once the progress view is no longer visible.
        await { views.repositionProgress.takeIf { it.visibility != View.VISIBLE } }
    }

    @Test
    fun aGpxAuthorsEmailRoundTripsThroughTheSerializer() {
        // An author whose email is split into an id and a domain is written into an in-memory
        // buffer and read back. assertEquals then compares the two with equals.
        val author = GpxPerson("Ann", GpxEmail("ann", "example.org"))
        val serializer = GpxSerializerFactory().create()
        val written = Buffer().also { serializer.write(it, GpxModel(version = "1.1", metadata = GpxMetadata(name = "Hike", author = author))) }

        assertEquals(author, serializer.read(written).metadata!!.author)
    }

    /**
     * A random file name in the cache dir keeps tests from sharing or overwriting a file;
     * Uri.fromFile points at it.
     */
    private fun gpxFile(text: String) = File(app.cacheDir, "shared-${UUID.randomUUID()}.gpx").apply { writeText(text) }

    /** The app's nav graph in an injected activity, starting at [start]. */
    private fun navHost(start: Int): NavHostFragment {
        // Each call builds its own activity, so every nav host lives in a fresh activity.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // The start destination is changed on the inflated graph before the graph is set, because
        // setting it navigates to the start at once.
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.nav_graph).apply { setStartDestination(start) }
        idle()
        return host
    }

    /** Runs [block] off the main thread, where the app reads its databases. */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    /**
     * Runs every task now queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles before each try so posted work runs, returns the first non-null value, and sleeps 50
     * ms between tries. Unlike the loops in the other tests, it throws after 20 seconds.
     */
    private fun <T : Any> await(value: () -> T?): T {
        val until = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < until) {
            idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing within 20 s")
    }

    /** The next started activity of the class [name], the others started before it passed over; null if none. */
    private fun started(name: String): Intent? =
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == name }
}
