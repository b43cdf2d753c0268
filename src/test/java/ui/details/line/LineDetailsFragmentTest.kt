/*
 * Checks that the details page of a saved track shows its name and recorded distance. The page is
 * attached first, then the track's line data and library record are written through the page's own
 * loader and repository. The expected distance text is built with the app's formatter and the
 * page's distance system, and the texts under the fields view are polled until both appear.
 */
package ui.details.line

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.bearing.format.DistanceFormatter
import app.bearing.format.chooseDisplayUnit
import app.library.entity.LineEntity
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import java.util.UUID
import kotlinx.coroutines.runBlocking
import measure.Distance
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics

/** A saved track's details page, as the app injects it, shows the track's name and its recorded distance. */
@RunWith(RobolectricTestRunner::class)
class LineDetailsFragmentTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aSavedTracksDetailsShowItsNameAndDistance() {
        val uuid = UUID.randomUUID()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = LineDetailsFragment().apply {
            // The page reads the UUID as a string, the line type by its enum name and newLine as a
            // flag.
            arguments = bundleOf("uuid" to uuid.toString(), "lineType" to LineType.TRACK.name, "newLine" to false)
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()

        // The track as the library stores it: its record and its line data with a recorded distance of 2.5 km.
        page.lineDataLoader.save(uuid, LineData.newBuilder().setStatsPart(LineData.StatsPart.newBuilder().setDistance(2500f)).build())
        runBlocking { page.libraryRepository.insertLines(listOf(LineEntity(uuid, LineType.TRACK).copy(name = "Ridge walk"))) }

        val system = page.settingsRepository.distanceSystem
        // Formatting 2500 m with the unit the page's distance system picks for it yields the same
        // text the page shows, whichever unit that is; the !! fails if the formatter returns null.
        val distance = DistanceFormatter(activity.resources).formatDistanceOrNull(Distance(2500.0), system.chooseDisplayUnit(2500.0))!!
        val fields = page.requireView().findViewById<ViewGroup>(R.id.fields)!!
        var texts = emptyList<String>()
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            texts = textsIn(fields)
            // These are substring matches, because a field's text may hold more than the value.
            if (texts.any { "Ridge walk" in it } && texts.any { distance in it }) break
            Thread.sleep(50)
        }
        assertTrue("fields: $texts", texts.any { "Ridge walk" in it })
        assertTrue("fields: $texts, distance $distance", texts.any { distance in it })
    }

    /**
     * Collects the text of every TextView in the tree, depth first in child order; other leaf
     * views add nothing.
     */
    private fun textsIn(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }
}
