/*
 * Holds an immutable set of type flags, plus optional nested flag sets for a lower bound and for
 * in and invariant variance. boundFor chooses among those nested sets. inBound and invariantBound
 * default to lower, so passing only lower fills all three. The companion holds shared presets.
 * Every nested bound in a preset is DEFAULT or ENHANCED, and those two have null bounds, so any
 * chain of presets is at most two levels deep.
 */
package metadata.internal

import kotlin.reflect.jvm.internal.impl.types.Variance

internal class TypeFlags(
    val notNull: Boolean = true,
    val flexible: Boolean = true,
    val raw: Boolean = false,
    val mutable: Boolean = false,
    val spread: Boolean = false,
    val lower: TypeFlags? = null,
    val dynamic: Boolean = true,
    val inBound: TypeFlags? = lower,
    val invariantBound: TypeFlags? = lower,
    val enhanced: Boolean = false,
) {
    /**
     * Picks the bound flags matching the given variance, falling back to these flags.
     */
    fun boundFor(effectiveVariance: Variance, sameIfRaw: Boolean): TypeFlags {
        // When sameIfRaw is true and raw is set, the bounds are skipped. For example,
        // RAW_LOWER.boundFor(INVARIANT, true) returns RAW_LOWER, while passing false returns
        // DEFAULT.
        if (!sameIfRaw || !raw) {
            // OUT_VARIANCE and any other variance fall to lower.
            val bounded = when (effectiveVariance) {
                Variance.IN_VARIANCE -> inBound
                Variance.INVARIANT -> invariantBound
                else -> lower
            }
            // A null bound falls through to this, so DEFAULT.boundFor(IN_VARIANCE, false) returns
            // DEFAULT itself.
            if (bounded != null) return bounded
        }
        return this
    }

    /**
     * Copies every field but forces flexible to true and enhanced to false. Applied to ENHANCED,
     * it gives a new instance with the same values as DEFAULT.
     */
    fun withFlexible(): TypeFlags =
        TypeFlags(
            notNull = notNull,
            flexible = true,
            raw = raw,
            mutable = mutable,
            spread = spread,
            lower = lower,
            dynamic = dynamic,
            inBound = inBound,
            invariantBound = invariantBound,
            enhanced = false,
        )

    /**
     * Presets initialize in declaration order, so DEFAULT and ENHANCED must come before the
     * presets that point their bounds at them. Otherwise those references would still be null.
     */
    companion object {
        val DEFAULT: TypeFlags = TypeFlags()
        // Matches DEFAULT except that enhanced is true. All of its bounds are null, so boundFor
        // always returns ENHANCED itself.
        val ENHANCED: TypeFlags = TypeFlags(
            notNull = true,
            flexible = true,
            raw = false,
            mutable = false,
            spread = false,
            lower = null,
            dynamic = true,
            inBound = null,
            invariantBound = null,
            enhanced = true,
        )
        // Built from all defaults, so it has the same values as DEFAULT. TypeFlags is not a data
        // class, so FLEXIBLE and DEFAULT are not ==.
        val FLEXIBLE: TypeFlags = TypeFlags()
        val LOWER_BOUND: TypeFlags = TypeFlags(
            notNull = false,
            flexible = false,
            raw = false,
            mutable = false,
            spread = false,
            lower = DEFAULT,
            dynamic = true,
            inBound = DEFAULT,
            invariantBound = DEFAULT,
            enhanced = false,
        )
        // Differs from LOWER_BOUND only in pointing its bounds at ENHANCED and setting enhanced.
        val LOWER_ENHANCED: TypeFlags = TypeFlags(
            notNull = false,
            flexible = false,
            raw = false,
            mutable = false,
            spread = false,
            lower = ENHANCED,
            dynamic = true,
            inBound = ENHANCED,
            invariantBound = ENHANCED,
            enhanced = true,
        )
        // Same as LOWER_BOUND except that flexible is true.
        val FLEXIBLE_LOWER: TypeFlags = TypeFlags(
            notNull = false,
            flexible = true,
            raw = false,
            mutable = false,
            spread = false,
            lower = DEFAULT,
            dynamic = true,
            inBound = DEFAULT,
            invariantBound = DEFAULT,
            enhanced = false,
        )
        val MUTABLE: TypeFlags = TypeFlags(
            notNull = true,
            flexible = true,
            raw = false,
            mutable = true,
            spread = false,
            lower = DEFAULT,
            dynamic = true,
            inBound = DEFAULT,
            invariantBound = DEFAULT,
            enhanced = false,
        )
        // Same as MUTABLE except that dynamic is false.
        val MUTABLE_ALT: TypeFlags = TypeFlags(
            notNull = true,
            flexible = true,
            raw = false,
            mutable = true,
            spread = false,
            lower = DEFAULT,
            dynamic = false,
            inBound = DEFAULT,
            invariantBound = DEFAULT,
            enhanced = false,
        )
        // This is the only preset with raw set, so boundFor with sameIfRaw true returns it
        // unchanged instead of DEFAULT.
        val RAW_LOWER: TypeFlags = TypeFlags(
            notNull = false,
            flexible = false,
            raw = true,
            mutable = false,
            spread = false,
            lower = DEFAULT,
            dynamic = true,
            inBound = DEFAULT,
            invariantBound = DEFAULT,
            enhanced = false,
        )
    }
}
