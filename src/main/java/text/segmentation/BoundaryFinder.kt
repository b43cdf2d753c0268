package text.segmentation

import java.util.Locale

/**
 * Finds segment boundaries in a text around a given offset.
 */
internal class BoundaryFinder(locale: Locale, text: CharSequence) {
    /**
     * Segments the whole text, from 0 to text.length, using the given locale.
     */
    val segmenter = TextSegmenter(text, 0, text.length, locale)

    /**
     * Returns the boundary found after `offset`, or `offset` itself when there is none.
     */
    fun following(offset: Int): Int {
        val index = segmenter.segmentIndexOf(offset)
        // Reuses a boundary already cached for this segment; otherwise the segmenter searches
        // forward from offset.
        val result = if (segmenter.hasCachedBoundary(index)) {
            segmenter.cachedFollowing(offset)
        } else {
            segmenter.nextFollowing(offset)
        }
        // -1 means no boundary was found
        return if (result != -1) result else offset
    }

    /**
     * Returns the boundary found before `offset`, or `offset` itself when there is none.
     */
    fun preceding(offset: Int): Int {
        val index = segmenter.segmentIndexOfPreceding(offset)
        // Same pattern as following, searching backwards from offset.
        val result = if (segmenter.hasCachedPreceding(index)) {
            segmenter.cachedPreceding(offset)
        } else {
            segmenter.nextPreceding(offset)
        }
        // -1 means no boundary was found
        return if (result != -1) result else offset
    }
}
