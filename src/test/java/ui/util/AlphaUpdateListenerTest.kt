package ui.util

import android.animation.ValueAnimator
import androidx.appcompat.widget.AppCompatImageView
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlphaUpdateListenerTest {
    // The application initializes WorkManager and the sign-in library once per process; the next test's application
    // initializes them again.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun animatedValueBecomesImageAlpha() {
        val view = AppCompatImageView(RuntimeEnvironment.getApplication())
        val animator = ValueAnimator.ofInt(0, 255)
        animator.addUpdateListener(AlphaUpdateListener(view))
        animator.setCurrentFraction(0.5f)
        assertEquals(animator.animatedValue, view.imageAlpha)
    }
}
