/*
 * Companion-level parsing and unit helpers that turn strings and numbers into Long, Double and Int
 * values, using -1 as the failure result and logging a warning through the shared logger when a
 * string is not numeric.
 */
package app.util

/** helpful conversions */
class Conversions {

    companion object converter {
        /**
         * Parsing through Double accepts decimals and truncates them, so "12.9" gives 12; a
         * non-numeric string gives -1.
         */
        fun parseLong(value: String): Long {
            return try {
                value.toDouble().toLong()
            } catch (e: NumberFormatException) {
                logger.logWarning("$value cannot be converted to Long")
                -1L
            }
        }

        /**
         * Null or empty input gives -1.0 without a warning.
         */
        fun parseDouble(value: String?): Double =
            try {
                value?.takeIf { it.isNotEmpty() }?.toDouble()
            } catch (e: NumberFormatException) {
                logger.logWarning("Number format exception $value")
                null
            } ?: -1.0

        /** Parses the value as a Double and truncates it to an Int, -1 if that fails */
        fun parseInt(value: String?): Int =
            (try {
                value?.takeIf { it.isNotEmpty() }?.toDouble()?.let { toInt(it) }
            } catch (e: NumberFormatException) {
                logger.logWarning("Number format exception $value")
                null
            } ?: -1)

        /** converts List of Long to List of Int */
        fun toIntList(longList: List<Long>) = try {
            longList.map { it.toInt() }
        } catch (e: Exception) {
            logger.logWarning("$longList cannot be converted to intList")
            arrayListOf<Int>()
        }

        fun feetToInches(feet: Int) = feet * 12

        /**
         * Integer division drops the remainder, so 30 inches gives 2.
         */
        fun inchesToFeet(inches: Int) = inches / 12

        // Double to Int
        fun toInt(value: Double) = value.toInt()

        private val logger = TaggedLogger("Conversions")
    }
}
