/*
 * Binds an InlineTwoFieldTextView for decimal input, types a lone "." and sends the Done editor
 * action, then expects the field to report an error.
 */
package com.garmin.realtimesettings.app.baseviews.edittext.utils

import android.view.inputmethod.EditorInfo
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics

/** The inline text field of a device setting, as the user confirms a typed value with Done. */
@RunWith(RobolectricTestRunner::class)
class InlineTwoFieldTextViewTest {

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aDecimalFieldHoldingOnlyAPointShowsAnError() {
        val field = InlineTwoFieldTextView(RuntimeEnvironment.getApplication())
        // The bound text is empty, so the only input is the "." set below.
        field.bind(
            InlineTwoFieldTextView.InlineData(
                text = "",
                minValue = 0.0,
                maxValue = -1.0,
                precision = -1,
                inputType = InlineTwoFieldTextView.DECIMAL_INPUT_TYPES
            )
        )
        field.editText.setText(".")

        // Sending IME_ACTION_DONE through onEditorAction stands in for the user pressing Done on
        // the keyboard.
        field.editText.onEditorAction(EditorInfo.IME_ACTION_DONE)

        assertTrue(field.hasError)
    }
}
