/*
 * Stores a four-point track directly in the line data store and the library database, opens the
 * elevation profile fragment on it in a bare activity, and runs the main looper until the source
 * label gets text. Both writes use one uuid, and they must come before the commit because the
 * fragment finds the track by the "uuid" string in its arguments. The checks are that the chart
 * shows, the no-data label stays invisible and the label names the track's own elevation as the
 * source.
 */
package app.injection.root

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.geo.GarminPoint
import app.geo.fromDegrees
import app.library.entity.LineEntity
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics
import ui.elevation.ElevationProfileFragment

/** A saved track's elevation profile, as the app injects the screen (ActivityInjectors) that the line details open. */
@RunWith(RobolectricTestRunner::class)
class ElevationProfileTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aTrackWithAltitudesShowsItsProfileFromTheTracksOwnElevation() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val bindings = (activity.application as ExploreApplication).component.app
        // A saved track of four points that climbs 20 m and comes down 5 m.
        val uuid = UUID.randomUUID()
        val points = LineData.PointsPart.newBuilder()
            .addAllPositions((0..3).map { GarminPoint.fromDegrees(45.0 + it * 0.001, 7.0).value })
            .addAllAltitudes(listOf(100f, 110f, 120f, 115f))
        // The positions and the altitudes pair up by index, four of each; the library row inserted
        // next carries the same uuid and the TRACK type that the fragment's arguments name.
        bindings.databases.lineDataStore.get().save(uuid, LineData.newBuilder().setPointsPart(points).build())
        runBlocking { bindings.databases.libraryDao.get().insertLines(listOf(LineEntity(uuid, LineType.TRACK))) }

        val profile = ElevationProfileFragment().apply {
            arguments = bundleOf("uuid" to uuid.toString(), "lineType" to LineType.TRACK.name, "lineObjectName" to "Ridge walk")
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, profile).commitNow()

        val chart = profile.requireView().findViewById<View>(R.id.chart)!!
        val noData = profile.requireView().findViewById<View>(R.id.noElevationDataLabel)!!
        val source = profile.requireView().findViewById<TextView>(R.id.elevationDataSourceLabel)!!
        val deadline = System.currentTimeMillis() + 20_000
        // The loop ends once the label has text or 20 seconds pass, and a timeout does not throw,
        // so a missing result shows up as the assertions below failing. Each pass sleeps and then
        // idles the main looper, so work that background threads post to it gets run.
        while (source.text.isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(View.VISIBLE, chart.visibility)
        assertEquals(View.INVISIBLE, noData.visibility)
        assertEquals(activity.getString(R.string.message_using_track_line_elevation), source.text.toString())
    }
}
