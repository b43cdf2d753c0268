/*
 * Holds an HTTP response and overrides equals and hashCode so the body is compared by its bytes,
 * not by array identity. Two responses with the same code, headers and body content are equal and
 * hash the same.
 */
package app.net.response

data class HttpResponse(
    val responseCode: Int,
    val headers: Map<String, List<String>>,
    val body: ByteArray?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as HttpResponse

        if (responseCode != other.responseCode) return false
        if (headers != other.headers) return false
        // A null body equals only another null body. For example, a null body and an empty array
        // are unequal.
        if (body != null) {
            if (!body.contentEquals(other.body)) return false
        } else if (other.body != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = responseCode
        result = 31 * result + headers.hashCode()
        // A null body adds 0, matching the null handling in equals.
        result = 31 * result + (body?.contentHashCode() ?: 0)
        return result
    }
}
