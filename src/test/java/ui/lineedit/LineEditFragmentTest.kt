/*
 * Opens the line editor for a new line, taps the map once and presses undo, checking the line
 * editor's state held for the activity after each step. The decor view is laid out at a fixed size
 * so the map has bounds, and the tap is sent straight to the map's touch listener. The looper is
 * idled after every step so that state updates reach the subject before they are read.
 */
package ui.lineedit

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.garmin.android.apps.explore.R
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics

/** The line editor, opened for a new line with the arguments the map passes: a tap adds a point, undo takes it away. */
@RunWith(RobolectricTestRunner::class)
class LineEditFragmentTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aPointTappedOntoANewLineIsAddedAndUndoRestoresTheEmptyLine() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val editor = LineEditFragment().apply {
            // These are the keys the editor reads: its start center, the line's UUID as a string,
            // a one-value scale array and the newLine flag.
            arguments = bundleOf(
                "initialCenter" to ParcelableGeoPoint2d(47.6, -122.3, GeoCoordinateSystem.WGS84),
                "lineUuid" to UUID.randomUUID().toString(),
                "initialScale" to floatArrayOf(4096f),
                "newLine" to true,
            )
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, editor).commitNow()
        val root = activity.window.decorView
        // The view is measured and laid out at 1080 by 1920 so the map has a size and the tap at
        // (500, 900) falls inside it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()

        val state = ViewModelProvider(activity)[LineEditFragmentViewModel::class.java].stateSubject
        // A new line starts with no points.
        assertEquals(emptyList<LineEditPoint>(), state.value!!.operation!!.namedPoints)

        // A tap on the map in the editor's first mode, Create, adds a point there.
        val map = editor.requireView().findViewById<View>(R.id.map)!!
        val undo = editor.requireView().findViewById<View>(R.id.undoButton)!!
        // The listener taken from the shadow is called directly; a down and an up at the same spot
        // 50 ms apart make one tap.
        val touch = shadowOf(map).onTouchListener
        val down = SystemClock.uptimeMillis()
        touch.onTouch(map, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500f, 900f, 0))
        touch.onTouch(map, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 500f, 900f, 0))
        shadowOf(Looper.getMainLooper()).idle()

        val added = state.value!!.operation!!
        assertEquals(1, added.namedPoints.size)
        // Undo is enabled once the line has a point.
        assertTrue(undo.isEnabled)

        undo.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val undone = state.value!!.operation!!
        assertEquals(emptyList<LineEditPoint>(), undone.namedPoints)
        assertFalse(undo.isEnabled)
        // The undone addition is kept as one redo entry.
        assertEquals(1, undone.redoStack.size)
    }
}
