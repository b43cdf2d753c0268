package app.ui

import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.AnnotatedString

class SuffixTransformation(private val suffix: String) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        // A single space always separates the original text from the suffix.
        val newVal = AnnotatedString(text.text + " " + suffix)
        // Offsets in the typed text stay where they are; an offset within the suffix falls back
        // to the end of the typed text.
        return TransformedText(newVal, object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int = offset

            override fun transformedToOriginal(offset: Int): Int = minOf(offset, text.length)
        })
    }
}
