/*
 * Holds a half-open window of transaction ids, with min included and max excluded, and widens null
 * bounds to the Int limits.
 */
package app.library.entity

data class TransactionRange(val min: Long,
                            val max: Long)  {
    /**
     * Widens Int bounds to Long and delegates, so nulls still reach the defaults below.
     */
    constructor(min: Int?, max: Int?) : this(min?.toLong(), max?.toLong())
    /**
     * A null min becomes Int.MIN_VALUE and a null max becomes Int.MAX_VALUE.
     */
    constructor(min: Long?, max: Long?) : this(min ?: Int.MIN_VALUE.toLong(), max ?: Int.MAX_VALUE.toLong())

    /**
     * With min 5 and max 10, ids 5 through 9 pass and 10 fails.
     */
    fun contains(tranId: Int): Boolean {
        return min <= tranId && tranId < max
    }

    fun containsHistory(hist: PartHistory): Boolean {
        return contains(hist.transactionId)
    }

    /**
     * Keeps max and drops the lower bound to Int.MIN_VALUE through the null-taking constructor.
     */
    fun resetMin(): TransactionRange {
        return TransactionRange(null, max)
    }

    /**
     * Subtracts one so the inclusive LongRange matches contains: min 5, max 10 becomes 5..9.
     */
    fun toIdRange() : LongRange {
        return LongRange(min, max - 1)
    }
}
