package app.playservices

import androidx.emoji2.text.EmojiCompat

fun EmojiCompat.processSafely(input: CharSequence): CharSequence {
    // Only process when the load state is 1; otherwise return the input as is
    if (loadState != 1) {
        return input
    }

    // Catches Throwable, so errors as well as exceptions fall back to the unprocessed input.
    return try {
        process(input)!!
    } catch (e: Throwable) {
        // If processing fails, return the original input
        input
    }
}
