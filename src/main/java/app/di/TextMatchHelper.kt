package app.di

/**
 * Matching of device names and part numbers, used to tell which of a customer's registered devices
 * a unit is.
 */
object TextMatchHelper {

    private val wordSeparator = Regex("[^\\p{L}\\p{N}]+")

    /**
     * How well [candidate] matches [name]: the number of words (letters and digits, case ignored)
     * that both share. 0 means no word in common.
     */
    @JvmStatic
    fun nameMatchScore(name: String, candidate: String): Int {
        val words = name.words()
        return candidate.words().count { it in words }
    }

    /**
     * A regex for one part-number pattern: '*' stands for any run of characters, '?' for one
     * character, everything else is literal; case and surrounding blanks are ignored.
     */
    @JvmStatic
    fun partNumberRegex(pattern: String): Regex {
        val regex = pattern.trim().split("*").joinToString(".*") { part ->
            part.split("?").joinToString(".") { Regex.escape(it) }
        }
        return Regex(regex, RegexOption.IGNORE_CASE)
    }

    private fun String.words(): Set<String> =
        lowercase().split(wordSeparator).filter { it.isNotEmpty() }.toSet()
}
