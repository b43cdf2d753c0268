/*
 * Orders strings case-insensitively so that embedded numbers compare by value; compare walks both
 * strings and hands each pair of digit runs to compareNumericRuns. Whitespace and zeros before a
 * character are skipped on both sides, and when both strings end together, trailing zero counts,
 * then length, then the Collator on the original strings break the tie.
 */
package app.settings3

import java.text.Collator
import java.util.Comparator
import java.util.Locale

/**
 * Compares strings in natural order: runs of digits are compared by numeric value,
 * skipping whitespace and leading zeros.
 */
object VersionStringComparator : Comparator<String> {
    override fun compare(aActual: String, bActual: String): Int {
        // Upper-casing with the default locale makes "a" and "A" equal until the final tie-break.
        val a: String = aActual.uppercase(Locale.getDefault())
        val b: String = bActual.uppercase(Locale.getDefault())
        var count1 = 0
        var count2 = 0
        var i1 = 0
        var i2 = 0
        while (true) {
            var c1: Char = a.getOrElse(i1) { '\u0000' }
            var c2: Char = b.getOrElse(i2) { '\u0000' }
            count1 = 0
            // Skips whitespace and zeros; count1 holds the zeros in the current unbroken run,
            // reset by whitespace and at each loop pass.
            while (c1.isWhitespace() || c1 == '0') {
                if (c1 == '0') {
                    ++count1
                } else {
                    count1 = 0
                }
                c1 = a.getOrElse(++i1) { '\u0000' }
            }
            count2 = 0
            while (c2.isWhitespace() || c2 == '0') {
                if (c2 == '0') {
                    ++count2
                } else {
                    count2 = 0
                }
                c2 = b.getOrElse(++i2) { '\u0000' }
            }
            // Example: "A2" vs "A10" reach '2' and '1'; compareNumericRuns finds the first run
            // shorter and returns -1, so "A2" sorts first.
            if (c1.isDigit() && c2.isDigit()) {
                val bias = compareNumericRuns(
                    a.substring(i1),
                    b.substring(i2)
                )
                if (bias != 0) {
                    return bias
                }
            }
            // Example: "A0" vs "A" both end with count1 1 and count2 0, giving 1; equal counts
            // fall to length, then the Collator.
            if (c1 == '\u0000' && c2 == '\u0000') {
                return if (count1 != count2) {
                    count1 - count2
                } else {
                    if (aActual.length == bActual.length) Collator.getInstance().compare(aActual, bActual) else aActual.length - bActual.length
                }
            }
            if (c1 < c2) {
                return -1
            }
            if (c1 > c2) {
                return +1
            }
            ++i1
            ++i2
        }
    }

    /**
     * Walks two digit runs in step: a run that ends first is smaller whatever its digits, and runs
     * of equal length are ordered by their first differing digit; identical runs give 0.
     */
    fun compareNumericRuns(a: String, b: String): Int {
        var i1 = 0
        var i2 = 0
        var bias = 0
        while (true) {
            val c1 = a.getOrElse(i1) { '\u0000' }
            val c2 = b.getOrElse(i2) { '\u0000' }
            if (!c1.isDigit() && !c2.isDigit()) {
                break
            }
            if (!c1.isDigit()) {
                return -1
            }
            if (!c2.isDigit()) {
                return +1
            }
            if (c1 == '\u0000' && c2 == '\u0000') {
                break
            }
            if (bias == 0) {
                if (c1 < c2) {
                    bias = -1
                } else if (c1 > c2) {
                    bias = +1
                }
            }
            ++i1
            ++i2
        }
        return bias
    }
}
