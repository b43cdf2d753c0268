/*
 * Robolectric test of the saved tab: it binds the three services the main screen uses, starts the
 * main activity, and stores a collection named "Hike" together with a map snapshot row for it. It
 * then moves to the saved tab and polls the Compose semantics trees until a node's text reads
 * "Hike". After more idling, it asserts that the snapshot row for that collection's uuid is still
 * in the database.
 */
package app.injection.root

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import app.mapsnapshot.MapSnapshotCollectionEntity
import collection.database.CollectionDatabaseAccessors
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.synenex.map_snapshots_database.CoordinateSystem
import com.synenex.map_snapshots_database.RenderResult
import com.synenex.map_snapshots_database.SnapshotType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import map.MapEngineService
import map.download.MapDownloadService
import sync.SyncSchedulerAndroidService
import ui.MainActivity
import java.time.Duration

/** The saved tab in the main screen: the collections that its list shows have their map snapshots asked for, and keep them. */
@RunWith(RobolectricTestRunner::class)
class SavedTabSnapshotsTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * Advances the main looper's clock by 20 ms, running the tasks due in that span, then gives
     * work on other threads 50 ms of real time.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(50)
    }

    /**
     * Depth-first search of the view tree for each ViewRootForTest: a ViewGroup recurses into its
     * children in index order, any other view gives an empty list, and a found root is not
     * searched further.
     */
    private fun View.composeRoots(): List<ViewRootForTest> =
        if (this is ViewRootForTest) listOf(this)
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).composeRoots() } }
            ?: emptyList()

    /**
     * Flattens the semantics tree in pre-order, the node itself first.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    @Test
    fun aCollectionShownInTheSavedTabKeepsItsMapSnapshot() {
        // The services that the main screen binds, each handing its binder over as it is created.
        val app = RuntimeEnvironment.getApplication()
        // For each service, the binder that bindService returns for its intent comes from onBind
        // of the built instance, taken before create() runs onCreate.
        listOf(SyncSchedulerAndroidService::class.java, MapEngineService::class.java, MapDownloadService::class.java).forEach { type ->
            val intent = Intent(app, type)
            val service = Robolectric.buildService(type, intent)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.get().onBind(intent))
            service.create()
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val databases = (activity.application as ExploreApplication).component.app.databases
        val snapshots = databases.mapSnapshotCollectionDao.get()
        // Runs on the IO dispatcher. blockingGet waits for the new collection, and the snapshot
        // row is stored clean (neither flag dirty) with a rect from (9.6, 44.2) to (9.8, 44.0),
        // 0.2 degrees each way; the block returns the uuid.
        val hike = runBlocking(Dispatchers.IO) {
            val uuid = CollectionDatabaseAccessors.getTransactionDao(databases.collectionDatabase.get())
                .addCollection("Hike").blockingGet().value.uuid
            snapshots.insert(MapSnapshotCollectionEntity(uuid = uuid, isSnapshotDirty = false, isGeoRectDirty = false,
                topLeftLongitude = 9.6, topLeftLatitude = 44.2, bottomRightLongitude = 9.8, bottomRightLatitude = 44.0,
                coordinateSystem = CoordinateSystem.WGS84, renderResult = RenderResult.BASE_MAP,
                snapshotType = SnapshotType.COLLECTION))
            uuid
        }

        val host = activity.supportFragmentManager.findFragmentById(R.id.exploreNavContainer) as NavHostFragment
        host.navController.navigate(R.id.nav_graph_saved)
        // Real-time deadline of 20 s: the list fills through work off the main thread.
        val until = System.currentTimeMillis() + 20_000
        // Loops until any node's Text list holds an entry exactly equal to "Hike"; past the
        // deadline, check throws IllegalStateException with the message.
        while (activity.window.decorView.composeRoots().flatMap { it.semanticsOwner.rootSemanticsNode.all() }
                .none { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Hike" } == true }) {
            check(System.currentTimeMillis() < until) { "timed out waiting for the collection in the saved tab" }
            idle()
        }
        // The row hands on the collections it shows once it is laid out; what the screen does with them runs after.
        repeat(30) { idle() }
        // A non-null row means the snapshot stored above is still there for the uuid.
        assertNotNull(runBlocking(Dispatchers.IO) { snapshots.getByUuid(hike) })
    }
}
