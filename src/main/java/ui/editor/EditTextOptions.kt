/*
 * Bundles the display strings, input limits, numeric range and precision for one editable text
 * field.
 */
package ui.editor

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

data class EditTextOptions(
    val formattedValue: LocalizedStringsBundle?,
    val editTextValue: LocalizedStringsBundle?,
    val maximumCodePointLength: Int,
    val keyBoardType: String?,
    val minimum: Double,
    val maximum: Double,
    val precision: Int
)
