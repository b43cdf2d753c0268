package app.settings3

import android.text.SpannedString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.ProcessStatics

/** The character limit of the name fields: an insertion longer than what is left is cut to fit. */
@RunWith(RobolectricTestRunner::class)
class MaxCharactersInputFilterTest {

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun anInsertionFromTheMiddleOfItsSourceIsCutToTheCharactersLeft() {
        // "cdef" of "abcdef" goes into "xyz" under a limit of 5, so two characters fit.
        val kept = MaxCharactersInputFilter(5).filter("abcdef", 2, 6, SpannedString("xyz"), 3, 3)
        assertEquals("cd", kept.toString())
    }
}
