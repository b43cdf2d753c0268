/*
 * Holds three constant integer tables with no logic of their own: a nine-entry ascending table, a
 * ten-entry descending table, and two twenty-entry permutation tables.
 */
package geo3

/**
 * Each table is created once, when the object is first accessed, and is shared by all readers.
 */
object ScaleTables {
    /**
     * 9 element ascending table.
     */
    @Suppress("MagicNumber")
    val ascendingSteps = intArrayOf(
        0,
        850000,
        1750000,
        2640000,
        3530000,
        4410000,
        5310000,
        6200000,
        7080000,
    )

    /**
     * 10 element descending table.
     */
    @Suppress("MagicNumber")
    val descendingSteps = intArrayOf(
        10000000, 9120000, 8240000, 7350000, 6470000, 5580000, 4690000, 3800000, 2910000, 2020000
    )

    /**
     * 2 tables, each with 20 entries.
     */
    @Suppress("MagicNumber")
    val permutationTables = arrayOf(
        intArrayOf(
            11, 0, 9, 17, 6, 15, 4, 13, 2, 11,
            0, 8, 17, 6, 15, 4, 13, 2, 10, 19
        ),
        intArrayOf(
            0, 9, 17, 6, 15, 4, 13, 2, 11, 19,
            8, 17, 6, 15, 4, 13, 2, 10, 19, 13
        )
    )
}
