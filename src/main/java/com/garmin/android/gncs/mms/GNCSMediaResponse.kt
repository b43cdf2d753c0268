package com.garmin.android.gncs.mms

/**
 * GNCS Media Response class for encapsulating the response message for a media
 * request.
 *
 * @property notificationId - Notification ID
 * @property index - Notification Media Index
 * @property status - Response status
 * @property imageData - Compressed image data in either PNG or JPEG format
 * @property type - Image compression format: PNG or JPEG
 */
data class GNCSMediaResponse(val notificationId: Int, val index: Int) {
    /**
     * Response status
     */
    enum class Status(val code: Int) {
        /**
         * Unknown status
         */
        UNKNOWN(0),
        /**
         * Success
         */
        SUCCESS(1),
        /**
         * Invalid Notification ID
         */
        INVALID_UID(2),
        /**
         * Invalid index
         */
        INVALID_INDEX(3),
    }

    /**
     * Response Status
     */
    var status: Status? = null

    /**
     * Compressed image data in either PNG or JPEG format
     */
    var imageData: ByteArray? = null

    /**
     * Image compression format: PNG or JPEG
     */
    var type: GNCSMediaRequest.MediaType = GNCSMediaRequest.MediaType.PNG

    /**
     * Override toString
     */
    override fun toString(): String {
        return "GNCSMediaResponse(notificationId=$notificationId, index=$index, status=${status?.name}, imageData=${imageData?.size} bytes, mediaType=${type.name})"
    }

    /**
     * Identity is only the notification ID and media index; status, imageData and type are
     * ignored, so a response compares equal to any other for the same media slot.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GNCSMediaResponse) return false

        if (notificationId != other.notificationId) return false
        if (index != other.index) return false

        return true
    }

    /**
     * Uses the same two fields as equals so equal responses hash alike; for example ID 2, index 3
     * gives 31 * 2 + 3 = 65.
     */
    override fun hashCode(): Int {
        var result = notificationId
        result = 31 * result + index
        return result
    }
}
