/*
 * Holds a byte payload with an optional UUID, and compares and hashes by the payload's contents
 * plus that id.
 */
package filetransfer

import java.util.UUID

class CalmeLin(
    val bytes: ByteArray,
    val id: UUID?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CalmeLin

        // Compared by contents, because arrays compare by identity by default.
        if (!bytes.contentEquals(other.bytes)) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bytes.contentHashCode()
        // A null id contributes 0, so payloads with no id still hash consistently.
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CalmeLin(bytes=${bytes.contentToString()}, id=$id)"
    }
}
