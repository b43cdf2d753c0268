/*
 * Checks, under Robolectric, that choosing a row in the activity type filter sheet sets the
 * selected type held by the activity's filter view model. The test stores one running line and two
 * cycling lines in the library. It shows the sheet through the activity's fragment manager and
 * walks the Compose semantics trees under the sheet dialog's decor view to find the clickable
 * rows. It advances the main looper between polls because the rows arrive asynchronously. It then
 * clicks the second row and reads the first selected type from the view model in the same
 * activity's ViewModelProvider.
 */
package app.injection.root

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import activities.ActivityStringResources
import app.activitysummary.ActivityType2
import app.library.entity.LineEntity
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.explore.assets.Activity
import com.garmin.explore.library.datastore.LineType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.compose.saved.activities.ActivityTypeFilterFragment
import ui.compose.saved.activities.ActivityTypeFilterViewModel
import java.time.Duration
import java.util.UUID

/**
 * The activities' type filter sheet, as the app injects it (SavedInjectors): the type chosen there becomes the
 * filter held in the activity's filter view model, which the saved activities page reads.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityTypeFilterTest {

    /**
     * Runs before each test, so the process statics are started before the activity and the
     * application component are used.
     */
    @Before
    fun startProviders() = ProcessStatics.startProviders()

    /**
     * Paired with startProviders: clears the process statics after each test so the next test
     * starts them afresh.
     */
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * Searches a view tree depth-first for Compose roots. A view that is itself a ViewRootForTest
     * is returned alone, without descending into it. A ViewGroup concatenates its children's
     * results in child order, and any other leaf view yields an empty list.
     */
    private fun View.composeRoots(): List<ViewRootForTest> =
        if (this is ViewRootForTest) listOf(this)
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).composeRoots() } }
            ?: emptyList()

    /**
     * Flattens a semantics subtree in pre-order: the node itself first, then each child's subtree
     * in order.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    @Test
    fun theTypeChosenInTheSheetIsTheFilterThatTheActivitiesPageReads() {
        // setup() drives a plain AppCompatActivity to resumed. Its fragment manager hosts the
        // sheet, and its ViewModelProvider is queried at the end.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val app = (activity.application as ExploreApplication).component.app
        val running = LineEntity(UUID.randomUUID(), LineType.ACTIVITY).copy(sport = Activity.RUNNING.sport, subSport = 0)
        // A function rather than a value, so the two cycling lines get distinct random UUIDs
        // instead of one entity inserted twice.
        fun cycling() = LineEntity(UUID.randomUUID(), LineType.ACTIVITY).copy(sport = Activity.CYCLING.sport, subSport = 0)
        runBlocking { app.databases.libraryDao.get().insertLines(listOf(running, cycling(), cycling())) }
        // The expected name comes from the same string resources the app uses, so the assertion
        // does not depend on the wording of the label.
        val cyclingName = ActivityStringResources(activity.resources).getLabel(Activity.CYCLING)

        // As the activities page opens it.
        ActivityTypeFilterFragment().show(activity.supportFragmentManager, "activityTypeFilter")
        // Each call advances the main looper 50 ms and re-finds the sheet by its tag, so it reads
        // what the dialog shows now. dialog and window are asserted non-null, so a call before the
        // dialog exists throws.
        fun nodes(): List<SemanticsNode> {
            // Compose draws its frames on the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val sheet = activity.supportFragmentManager.findFragmentByTag("activityTypeFilter") as ActivityTypeFilterFragment
            return sheet.dialog!!.window!!.decorView.composeRoots().flatMap { it.semanticsOwner.rootSemanticsNode.all() }
        }
        // The rows, all activities first, then the types by their count: cycling (two) before running (one).
        fun rows(): List<SemanticsNode> = nodes().filter { node ->
            node.config.contains(SemanticsActions.OnClick) &&
                node.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() }.contains("Activity Icon")
        }
        // Index 1, because index 0 is the all-activities row, and cycling (two lines) sorts before
        // running (one line).
        fun cyclingRow(): SemanticsNode? = rows().getOrNull(1)
        // Polls for up to 20 s of wall time, 50 ms apart, until three rows exist: all, cycling and
        // running. rows() itself advances the looper, so each pass lets Compose recompose. On
        // timeout the loop just exits and checkNotNull reports the semantics configs it saw.
        val until = System.currentTimeMillis() + 20_000
        while (rows().size < 3 && System.currentTimeMillis() < until) Thread.sleep(50)
        val row = cyclingRow()
        // Invokes the row's OnClick semantics action directly instead of dispatching a touch.
        checkNotNull(row) { "no rows in ${nodes().map { it.config }}" }.config[SemanticsActions.OnClick].action!!.invoke()
        // Runs the work the click posted to the main looper before the view model is read.
        shadowOf(Looper.getMainLooper()).idle()

        // Looked up in the activity's ViewModelStore; the assertion only passes if the sheet wrote
        // its choice to this same instance.
        val filter = ViewModelProvider(activity)[ActivityTypeFilterViewModel::class.java]
        // first() takes the flow's current selection and stops collecting.
        val chosen = runBlocking { filter.getSelectedActivityType().first() }
        // The cast throws ClassCastException if the selection is any other ActivityType2 subtype,
        // so a click on the wrong kind of row fails here.
        assertEquals(cyclingName, (chosen as ActivityType2.ConcreteActivityType).name)
    }
}
