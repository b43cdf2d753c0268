@file:JvmName("WordStyleUtils")

package app.ui

import androidx.compose.ui.text.font.FontWeight
import w1.b_2
import w1.t_2

fun buildFirstWordStyled(text: String, fontSize: Long, fontWeight: FontWeight): b_2 {
    // Without a space the first word is the whole text, leaving an empty styled range.
    val first = text.split(" ").getOrNull(0)
    val length = first?.length ?: 0
    val length2 = text.length
    val builder = b_2.a_2()
    builder.c(text)
    // styles everything after the first word
    builder.b(t_2(fontSize = fontSize, fontWeight = fontWeight), length, length2)
    return builder.e()
}
