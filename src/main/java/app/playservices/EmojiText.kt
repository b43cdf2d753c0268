package app.playservices

import x3.a_2

fun a_2.processSafely(input: CharSequence): CharSequence {
    // Only process when the load state is 1; otherwise return the input as is
    if (c() != 1) {
        return input
    }

    // Catches Throwable, so errors as well as exceptions fall back to the unprocessed input.
    return try {
        l(input)
    } catch (e: Throwable) {
        // If processing fails, return the original input
        input
    }
}
