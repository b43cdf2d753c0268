/*
 * Describes a payload of three optional byte blobs plus a flag.
 */
package payload

interface Payload {
    fun getMainBlob(): ByteArray?
    fun getSecondaryBlob(): ByteArray?
    fun getExtraBlob(): ByteArray?
    fun isFlagged(): Boolean

    companion object PayloadChecks {
        /**
         * True when any blob is non-null; the flag is ignored.
         */
        fun hasAnyBlob(payload: Payload) = payload.getSecondaryBlob() != null || payload.getExtraBlob() != null || payload.getMainBlob() != null
    }
}
