package com.garmin.android.gncs.mms

import android.graphics.Bitmap

/**
 * GNCS Media Request data class for sending a request
 *
 * @property notificationId - Notification ID
 * @property index - Notification Media Index
 * @property height - Image height
 * @property width - Image width
 * @property maxSize - Max size of image
 * @property type - Media type: JPEG or PNG
 * @property quality - Image compression quality, 100 by default
 */
data class GNCSMediaRequest(
        val notificationId: Int,
        val index: Int,
        val height: Int,
        val width: Int,
        val maxSize: Int,
        val type: MediaType,
        val quality: Int = 100
) {
    /**
     * Media type: PNG or JPEG
     */
    enum class MediaType(val format: Bitmap.CompressFormat) {
        /**
         * Each media type carries its Bitmap.CompressFormat, so a request's type can be passed
         * straight to Bitmap.compress without a separate mapping.
         */
        PNG(Bitmap.CompressFormat.PNG),
        JPEG(Bitmap.CompressFormat.JPEG);
    }

    /**
     * Override toString
     */
    override fun toString(): String {
        // The type is printed by its enum name under the key mediaType.
        return "GNCSMediaRequest(notificationId=$notificationId, index=$index, height=$height, width=$width, maxSize=$maxSize, mediaType=${type.name}, quality=$quality)"
    }
}
