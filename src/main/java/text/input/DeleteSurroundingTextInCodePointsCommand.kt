/*
 * Turns code-point lengths into char counts by walking the buffer on each side of the cursor. It
 * then removes both ranges with two b calls, the range after j() first. Construction rejects
 * negative lengths. Equality and hashing cover both lengths, as in the UTF-16 command.
 */
package text.input

/**
 * Deletes text around the selection like [DeleteSurroundingTextCommand], but counts the
 * lengths in code points.
 *
 * @see DeleteSurroundingTextCommand
 */
class DeleteSurroundingTextInCodePointsCommand internal constructor(
    val lengthBeforeCursor: Int,
    val lengthAfterCursor: Int
) : EditCommand {

    init {
        require(lengthBeforeCursor >= 0 && lengthAfterCursor >= 0) {
            "Expected lengthBeforeCursor and lengthAfterCursor to be non-negative, were " +
                "$lengthBeforeCursor and $lengthAfterCursor respectively."
        }
    }

    override fun applyTo(buffer: EditingBuffer) {
        // Each iteration counts one char, and one more when e_2.a accepts the chars at k() - n - 1
        // and k() - n. The k() > n check keeps that first index at 0 or above. For example,
        // lengthBeforeCursor 1 over an accepted pair gives 2. The loop stops once the count equals
        // k().
        var charsBeforeCursor = 0
        for (i in 0 until lengthBeforeCursor) {
            charsBeforeCursor++
            // a surrogate pair is one code point but two chars
            if (buffer.k() > charsBeforeCursor &&
                e_2.a(buffer.c(buffer.k() - charsBeforeCursor - 1), buffer.c(buffer.k() - charsBeforeCursor))
            ) {
                charsBeforeCursor++
            }

            if (charsBeforeCursor == buffer.k()) {
                break
            }
        }

        // Mirrors the loop above, starting from j(). The check against h() keeps index j() + n
        // below h(), and the loop stops once j() + n equals h().
        var charsAfterCursor = 0
        for (i in 0 until lengthAfterCursor) {
            charsAfterCursor++
            if (buffer.j() + charsAfterCursor < buffer.h() &&
                e_2.a(buffer.c(buffer.j() + charsAfterCursor - 1), buffer.c(buffer.j() + charsAfterCursor))
            ) {
                charsAfterCursor++
            }

            if (buffer.j() + charsAfterCursor == buffer.h()) {
                break
            }
        }

        // No minOf or maxOf clamp is applied here; both ranges come only from the counts built by
        // the loops.
        buffer.b(buffer.j(), buffer.j() + charsAfterCursor)
        buffer.b(buffer.k() - charsBeforeCursor, buffer.k())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeleteSurroundingTextInCodePointsCommand) return false
        if (lengthBeforeCursor != other.lengthBeforeCursor) return false
        if (lengthAfterCursor != other.lengthAfterCursor) return false
        return true
    }

    override fun hashCode(): Int {
        var result = lengthBeforeCursor
        result = 31 * result + lengthAfterCursor
        return result
    }

    override fun toString(): String =
        "DeleteSurroundingTextInCodePointsCommand(lengthBeforeCursor=$lengthBeforeCursor," +
            " lengthAfterCursor=$lengthAfterCursor)"

    override fun describe(): String = toString()
}
