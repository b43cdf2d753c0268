package elevation.profile

import org.junit.Assert.assertEquals
import org.junit.Test

/** Label steps of the elevation profile axes. */
class AxisRangeTest {

    @Test
    fun aRangeTooSmallForTwoLabelsStillGetsAFiniteStep() {
        assertEquals(10f, niceStep(3f, 6), 0f)
    }
}
