package ui.util

import android.animation.ValueAnimator
import androidx.appcompat.widget.AppCompatImageView
import androidx.work.impl.WorkManagerImpl
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlphaUpdateListenerTest {
    // WorkManager keeps its instance in a static that outlives each test's application; the application
    // initializes it once, as once per process on a device, so the next test starts without one.
    @After
    fun forgetWorkManager() = WorkManagerImpl.setDelegate(null)

    @Test
    fun animatedValueBecomesImageAlpha() {
        val view = AppCompatImageView(RuntimeEnvironment.getApplication())
        val animator = ValueAnimator.ofInt(0, 255)
        animator.addUpdateListener(AlphaUpdateListener(view))
        animator.setCurrentFraction(0.5f)
        assertEquals(animator.animatedValue, view.imageAlpha)
    }
}
