/*
 * Scores how far apart two texts are, ignoring letter case. It uses an edit distance per word and
 * averages it over the first text's words.
 */
package app.norsalio

object TextSimilarity {
    /**
     * Runs of hyphen, space, underscore, slash, backslash, caret, dot, semicolon, comma, pipe or
     * tab count as a single break between words.
     */
    private val WORD_SEPARATOR = "([- _/\\\\^.;,|\t])+".toRegex()

    /**
     * For each word of the first text, takes its smallest distance to any word of the second text,
     * sums these and integer-divides by the word count. For example, "main street" vs "Main St"
     * gives (0 + 4) / 2 = 2. Empty texts, or texts made only of separators, return the other
     * text's full length.
     */
    fun averageWordDistance(firstSequence: String, secondSequence: String): Int {
        if (firstSequence.isEmpty()) {
            return secondSequence.length
        }
        if (secondSequence.isEmpty()) {
            return firstSequence.length
        }
        if (secondSequence.equals(firstSequence, true)) {
            return 0
        }
        val firstWords = firstSequence.split(WORD_SEPARATOR).filter { it.isNotEmpty() }
        val secondWords = secondSequence.split(WORD_SEPARATOR).filter { it.isNotEmpty() }
        if (firstWords.isEmpty()) {
            return secondSequence.length
        }
        if (secondWords.isEmpty()) {
            return firstSequence.length
        }
        var distance = 0
        firstWords.forEach { word1 ->
            var wordDistance = Int.MAX_VALUE
            secondWords.forEach { word2 ->
                val newDistance = levenshtein(word1, word2)
                if (newDistance < wordDistance) {
                    wordDistance = newDistance
                }
            }
            distance += wordDistance
        }
        return distance / firstWords.size
    }

    /**
     * Fills an (m+1)×(n+1) table of edit costs row by row, and the last cell holds the answer.
     * Letter case is ignored, so "Cat" vs "cart" gives 1, one insertion.
     */
    fun levenshtein(firstString: String, secondString: String): Int {
        if (secondString.equals(firstString, true)) {
            return 0
        }
        val matrix = Array(firstString.length + 1) { IntArray(secondString.length + 1) }

        var substitution: Int
        for (i in 0..firstString.length) {
            for (j in 0..secondString.length) {
                matrix[i][j] = when {
                    i == 0 -> j // Levenshtein distance case for when one string is empty
                    j == 0 -> i // Levenshtein distance case for when one string is empty
                    else -> {
                        substitution = substitutionCost(firstString[i - 1], secondString[j - 1])
                        minOf(
                            matrix[i - 1][j - 1] + substitution, //Substitution
                            matrix[i - 1][j] + 1, //Deletion
                            matrix[i][j - 1] + 1  //Insertion
                        )
                    }
                }
            }
        }

        return matrix[firstString.length][secondString.length]
    }

    /**
     * Letters that differ only in case cost nothing to substitute.
     */
    fun substitutionCost(a: Char, b: Char): Int {
        return if (a.lowercaseChar() == b.lowercaseChar()) 0 else 1
    }
}
