/*
 * Parses device settings JSON in which row 4 has a null floatValue. It checks that
 * getFloatPickerOptions for that row leaves floatValue at -1.0.
 */
package com.garmin.welnonix.app.baseviews.doublelabel.floatpicker

import app.util.JsonUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.ProcessStatics

/** The float picker row of a settings screen, read from the values the device sent. */
@RunWith(RobolectricTestRunner::class)
class FloatPickerDataHandlerTest {

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aRowWithoutAFloatValueKeepsTheUnsetValue() {
        val values = JsonUtil.parseJsonMap(
            """{"rows":[{"rowId":4,"doubleLabelSettings":{"floatPickerSettings":{"floatValue":null}}}]}"""
        ) as Map<String, Any>

        // The row argument 4 matches the rowId in the JSON above, and the second map is empty.
        val options = FloatPickerDataHandler.getFloatPickerOptions(values, emptyMap(), 4)

        assertEquals(-1.0, options.floatValue, 0.0)
    }
}
