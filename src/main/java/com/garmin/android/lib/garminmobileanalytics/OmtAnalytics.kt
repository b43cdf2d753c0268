package com.garmin.android.lib.garminmobileanalytics

import org.slf4j.LoggerFactory

class OmtAnalytics {
    companion object {
        val logger = LoggerFactory.getLogger("OMT#OmtAnalyticsWorker")

        /**
         * Messages longer than 1500 characters keep only their first 1500. Shorter ones are
         * returned unchanged.
         */
        fun truncateMessage(message: String) =
            if (message.length > 1500) {
                message.substring(0, 1500)
            } else {
                message
            }

        /**
         * Drops the query and fragment of a url, which may carry tokens or personal data, and
         * truncates the rest like a message.
         */
        fun sanitizeUrl(url: String) = truncateMessage(url.substringBefore('#').substringBefore('?'))
    }
}
