/*
 * Holds one part of a multipart body: a field name, an optional filename and content type, and the
 * raw bytes. Equality and hashing compare the bytes by content instead of by array identity.
 */
package app.ciq.http

class Multipart(
    val name: String,
    val filename: String?,
    val contentType: String?,
    val data: ByteArray,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance is never equal to a plain Multipart.
        if (javaClass != other?.javaClass) return false

        other as Multipart

        if (name != other.name) return false
        if (filename != other.filename) return false
        if (contentType != other.contentType) return false
        // contentEquals compares the bytes themselves, whereas == on arrays would only compare
        // references.
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // A null filename or content type adds 0 to the hash, which stays consistent with equals
        // treating two nulls as equal.
        result = 31 * result + (filename?.hashCode() ?: 0)
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + data.contentHashCode()
        return result
    }

    override fun toString(): String {
        // Shows only the byte count, never the bytes; a null filename prints as 'null' inside the
        // quotes.
        return "Multipart(name='$name', filename='$filename', contentType='$contentType', data=${data.size} bytes)"
    }
}
