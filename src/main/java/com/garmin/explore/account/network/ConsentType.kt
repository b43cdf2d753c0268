package com.garmin.explore.account.network

import com.squareup.moshi.JsonClass

/**
 * INREACH_UNKNOWN_CONSENT comes first; renaming any constant changes what valueOf() accepts.
 */
@JsonClass(generateAdapter = false)
enum class ConsentType {
    /** Unknown consent type. */
    INREACH_UNKNOWN_CONSENT,
    /** Consent for enabling MapShare. */
    INREACH_MAPSHARE_ENABLED,
    /** Consent for MapShare within Facebook. */
    INREACH_SOCIAL_FACEBOOK,
    /** Consent for MapShare within Twitter. */
    INREACH_SOCIAL_TWITTER,
    /** Consent for China privacy. */
    INREACH_EXPLORE_CHINA_PRIVACY,
}
