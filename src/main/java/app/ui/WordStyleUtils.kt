/*
 * Appends the text unchanged and applies one SpanStyle from the end of the first space-separated
 * word to the end of the text.
 */
@file:JvmName("WordStyleUtils")

package app.ui

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

fun buildFirstWordStyled(text: String, fontSize: TextUnit, fontWeight: FontWeight): AnnotatedString {
    // split always yields at least one element. For "12 km" the span covers 2 until 5, including
    // the space.
    val first = text.split(" ").getOrNull(0)
    val length = first?.length ?: 0
    val length2 = text.length
    val builder = AnnotatedString.Builder()
    builder.append(text)
    // styles everything after the first word
    builder.addStyle(SpanStyle(fontSize = fontSize, fontWeight = fontWeight), length, length2)
    return builder.toAnnotatedString()
}
