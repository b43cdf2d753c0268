/*
 * Limits a text field to a number of user-perceived characters, counted with a character
 * BreakIterator rather than as UTF-16 units. For each edit it works out how many characters the
 * field keeps after the replaced range is removed. It then accepts the incoming text, trims it to
 * fit, or drops it.
 */
package app.settings3

import android.text.InputFilter
import android.text.Spanned
import java.text.BreakIterator

class MaxCharactersInputFilter(private val userPerceivedCharacterLimit: Int) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // leaving out the characters that are about to be replaced
        val breakIterator = BreakIterator.getCharacterInstance()
        breakIterator.setText(dest.toString())
        var destLength = 0
        // Each boundary after the start marks one more perceived character, so the loop counts the
        // characters in the current text.
        while (breakIterator.next() != BreakIterator.DONE) {
            destLength++
        }
        breakIterator.setText(dest.subSequence(dstart, dend).toString())
        var toReplaceLength = 0
        while (breakIterator.next() != BreakIterator.DONE) {
            toReplaceLength++
        }
        // For example, with a limit of 5, a field holding 4 characters and an edit replacing 1 of
        // them, 3 remain and charactersLeft is 2.
        val finalDestLength = destLength - toReplaceLength

        val charactersLeft = userPerceivedCharacterLimit - finalDestLength

        if (charactersLeft <= 0) {
            // An empty result drops the whole insertion.
            return ""
        }

        // count user-perceived characters (e.g. emojis) in source
        breakIterator.setText(source.subSequence(start, end).toString())
        var sourceEmojisLength = 0
        while (breakIterator.next() != BreakIterator.DONE) { sourceEmojisLength++ }
        if (charactersLeft >= sourceEmojisLength) {
            // Returning null tells the InputFilter framework to keep the source as typed.
            return null
        }

        // cut after the last user-perceived character that fits
        breakIterator.first()
        var emojiLength = 0
        while (emojiLength < charactersLeft && breakIterator.next() != BreakIterator.DONE) { emojiLength++ }
        // current() is an offset inside the substring, which is why start is added back. For
        // example, with 2 characters left and three two-unit emoji, the offset is 4 and the first
        // two emoji are kept.
        val nextEmojiIndex = breakIterator.current()
        return source.subSequence(start, start + nextEmojiIndex)
    }
}
