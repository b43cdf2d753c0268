/*
 * Checks at construction that both lengths are non-negative, then applies them to an EditingBuffer
 * as two b calls. Equality and hashing use both lengths.
 */
package text.input

/**
 * Deletes [lengthBeforeCursor] chars before the selection start and [lengthAfterCursor] chars
 * after the selection end, counted in UTF-16 code units.
 *
 * @see DeleteSurroundingTextInCodePointsCommand
 */
class DeleteSurroundingTextCommand internal constructor(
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
        // The sum is taken as a Long, so a large lengthAfterCursor such as Int.MAX_VALUE cannot
        // overflow before minOf clamps it to h().
        buffer.b(buffer.j(), minOf(buffer.j().toLong() + lengthAfterCursor, buffer.h().toLong()).toInt())
        // k() is read again after the first b call returns, and maxOf keeps the start at 0 or
        // above.
        buffer.b(maxOf(0, buffer.k() - lengthBeforeCursor), buffer.k())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeleteSurroundingTextCommand) return false
        if (lengthBeforeCursor != other.lengthBeforeCursor) return false
        if (lengthAfterCursor != other.lengthAfterCursor) return false
        return true
    }

    override fun hashCode(): Int {
        var result = lengthBeforeCursor
        // For example, lengths 2 and 3 hash to 31 * 2 + 3 = 65.
        result = 31 * result + lengthAfterCursor
        return result
    }

    override fun toString(): String =
        "DeleteSurroundingTextCommand(lengthBeforeCursor=$lengthBeforeCursor," +
            " lengthAfterCursor=$lengthAfterCursor)"

    override fun describe(): String = toString()
}
