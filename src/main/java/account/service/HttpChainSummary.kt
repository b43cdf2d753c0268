/*
 * Immutable result of summarize: the sync status, the response date and the extracted content.
 * Equality and hashing cover all three fields, so two summaries match only when every field is
 * equal.
 */
package account.service

import java.util.Date

class HttpChainSummary<T>(
    val status: SyncStatus,
    val date: Date?,
    val content: T
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpChainSummary<*>) return false

        if (status != other.status) return false
        if (date != other.date) return false
        if (content != other.content) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // A null date or content hashes as 0, so a summary with both null hashes to 31 times 31
        // times the status hash.
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HttpChainSummary(status=$status, date=$date, content=$content)"
    }
}
