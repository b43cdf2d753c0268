package app.haptics

/**
 * Haptic feedback type values and their comparison.
 */
class HapticTypes {
    companion object {
        /**
         * Read through ActivityComponents on every access rather than cached.
         */
        val firstType: Int
            get() = ActivityComponents.longPress()
        val secondType: Int
            get() = ActivityComponents.textHandleMove()

        /**
         * Plain integer equality.
         */
        fun isSame(type1: Int, type2: Int): Boolean =
            type1 == type2

    }
}
