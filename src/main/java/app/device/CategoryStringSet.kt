/*
 * Wraps a set of strings so that equality, hash code and text form all come from that set; two
 * wrappers holding equal sets compare equal.
 */
package app.device

class CategoryStringSet(val value: Set<String>) {

    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryStringSet) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return "CategoryStringSet(value=$value)"
    }
}
