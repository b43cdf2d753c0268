/*
 * Computes span sizes from the available size and the spacing, and FixedCountSpans passes both to
 * b together with its fixed count.
 */
package app.lazygrid

import androidx.compose.foundation.lazy.grid.b

internal interface LazyGridSpanProvider {

    fun k2.d_2.getSpanSizes(availableSize: Int, spacing: Int): List<Int>

    class FixedCountSpans(val count: Int) : LazyGridSpanProvider {
        init {
            // A count of zero or less throws IllegalArgumentException at construction.
            require(count > 0)
        }

        override fun k2.d_2.getSpanSizes(availableSize: Int, spacing: Int): List<Int> {
            return b(availableSize, count, spacing)
        }

        override fun equals(other: Any?): Boolean {
            return other is FixedCountSpans &&
                count == other.count
        }

        // Matches equals, because equal counts give equal hashes, so a count of 3 hashes to -3.
        override fun hashCode(): Int = -count
    }
}
