package ui.details.unsavedpoint

import android.os.ParcelUuid
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.garmin.fit.CoursePoint
import com.garmin.sync.RoutingMode
import geo3.GeoPoint2dDegrees
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics
import ui.details.sollezo.SolleZoFragment
import ui.lineedit.CourseSegment
import ui.lineedit.EditPoint
import ui.lineedit.LineEditFragmentViewModel
import ui.lineedit.LineEditPoint
import ui.lineedit.OperationState
import ui.lineedit.TapMode
import ui.settings.units.DistanceSystem

/** A point of the line being edited, opened as the editor's Details tap opens it: a coordinate saved there moves it in the editor. */
@RunWith(RobolectricTestRunner::class)
class UnsavedPointDetailsFragmentTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aCoordinateSavedForTheTappedPointMovesItInTheLineEditor() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val line = ParcelUuid(UUID.randomUUID())
        val points = listOf(47.60 to -122.30, 47.61 to -122.31, 47.62 to -122.32).map { (lat, lon) ->
            LineEditPoint(line, null, null, ParcelableGeoPoint2d(lat, lon, GeoCoordinateSystem.WGS84), null, null, fitType = CoursePoint.GENERIC)
        }
        val segments = points.zipWithNext { a, b -> CourseSegment(listOf(a.point, b.point), routingMode = RoutingMode.Straight) }
        // The line editor's state (held for the activity) with the line being edited.
        val editor = ViewModelProvider(activity)[LineEditFragmentViewModel::class.java].stateSubject
        editor.accept(LineEditFragmentViewModel.State(
            OperationState(line, points, segments, null, null, null, emptyList(), emptyList()),
            TapMode.Details, true, false, DistanceSystem.METRIC, null, null, GeoCoordinateSystem.DEFAULT))

        // The editor's Details tap passes the line's points with the tapped index.
        val details = UnsavedPointDetailsFragment().apply {
            arguments = bundleOf("selection" to ParcelableLineEditPointsWithSelected(points, 1))
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, details).commitNow()
        ShadowLooper.idleMainLooper()

        // The coordinate editor saves a new position for the point.
        ViewModelProvider(activity)[SolleZoFragment.SaveViewModel::class.java].relay.accept(GeoPoint2dDegrees(47.65, -122.35))
        var operation = editor.value!!.operation!!
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            operation = editor.value!!.operation!!
            if (operation.namedPoints[1] != points[1]) break
            Thread.sleep(50)
        }

        assertEquals(ParcelableGeoPoint2d(47.65, -122.35, GeoCoordinateSystem.WGS84), operation.namedPoints[1].point)
        assertEquals(listOf(points[0], points[2]), listOf(operation.namedPoints[0], operation.namedPoints[2]))
        assertTrue(operation.undoStack.single() is EditPoint)
    }
}
