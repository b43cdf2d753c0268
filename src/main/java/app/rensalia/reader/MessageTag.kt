package app.rensalia.reader

/**
 * Null means the frame used the long type form and carries no tag; equality and hash follow the
 * value.
 */
class MessageTag(val value: Int?) {
    override fun equals(other: Any?): Boolean {
        // If the other object is the same as this then it's definitely equal to this.
        if (this === other) return true

        // If other is not the same type as this then it's definitely not equal.
        if (other !is MessageTag) return false

        // All checks have passed, do an equality check on the value
        return value == other.value
    }

    override fun hashCode(): Int {
        // Return the value as the hash code, 0 when unused
        return value.hashCode()
    }

    /**
     * Non-null tags print in lowercase hex, so 31 prints as "1f".
     */
    override fun toString(): String {
        return if (value == null) {
            "Unused"
        } else {
            Integer.toHexString(value)
        }
    }

    companion object
}
