/*
 * Pairs a b_2 text with an OffsetMapping and gives the pair value equality. Two instances are
 * equal when both fields are equal, and hashCode is 31 times the text hash plus the mapping hash.
 */
package text.input

import w1.b_2

class TransformedText(val text: b_2, val offsetMapping: OffsetMapping) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransformedText) return false
        if (text != other.text) return false
        if (offsetMapping != other.offsetMapping) return false
        return true
    }

    override fun hashCode(): Int {
        return 31 * text.hashCode() + offsetMapping.hashCode()
    }

    override fun toString(): String {
        return "TransformedText(text=$text, offsetMapping=$offsetMapping)"
    }
}
