package com.garmin.explore.assets

/**
 * ActiveLine path colors, keyed by their raw index
 */
enum class LineColor(val rawIndex: Int) {
    /**
     * Entries are listed alphabetically, not by rawIndex. Use getValuesSortedByRawIndex when order
     * matters.
     */
    BLACK(0),
    BLUE(12),
    CYAN(14),
    DARK_BLUE(4),
    DARK_CYAN(6),
    DARK_GRAY(8),
    DARK_GREEN(2),
    DARK_MAGENTA(5),
    DARK_RED(1),
    DARK_YELLOW(3),
    GREEN(10),
    LIGHT_BLUE(16),
    LIGHT_GRAY(7),
    MAGENTA(13),
    RED(9),
    WHITE(15),
    YELLOW(11),
;

    companion object {
        /**
         * Must stay above DEFAULT, whose initialiser reads this map while the companion is being
         * initialised.
         */
        private val VALUES_BY_RAW_INDEX = LineColor.values().associateBy { it.rawIndex }

        /**
         * Default color is [BLUE]
         */
        val DEFAULT = findByRawIndex(12)!!

        /**
         * Gives BLACK(0), DARK_RED(1) and so on through LIGHT_BLUE(16).
         */
        private val VALUES_SORTED_BY_RAW_INDEX = LineColor.values().sortedWith { o1, o2 ->
            compareValues(o1.rawIndex, o2.rawIndex)
        }

        fun getValuesSortedByRawIndex(): List<LineColor> = VALUES_SORTED_BY_RAW_INDEX

        fun findByRawIndex(rawIndex: Int?): LineColor? {
            return rawIndex?.let { VALUES_BY_RAW_INDEX[it] }
        }

        /**
         * Retrieves a [LineColor] matching the [rawIndex] supplied and defaults to
         * [LineColor.DEFAULT] when no matching [LineColor] is found.
         */
        fun getByRawIndexOrDefault(rawIndex: Int?): LineColor {
            // A null index or an unknown one such as 17 gives BLUE.
            return findByRawIndex(rawIndex = rawIndex) ?: DEFAULT
        }
    }
}
