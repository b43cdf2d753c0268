/*
 * Enumerates user roles, which Moshi's standard enum adapter reads and writes as strings spelled
 * exactly like these constant names.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.JsonClass

/**
 * The role of the user
 */
@JsonClass(generateAdapter = false)
enum class UserRole {
    /**
     * Any other string fails to parse, because no fallback constant is set.
     */
    ROLE_DEFAULT,
    ROLE_ADMINISTRATOR,
    ROLE_MBTESTER,
    ROLE_CUSTOMERSERVICE,
    ROLE_CONNECTUSER,
    ROLE_CONNECTUSER1,
    ROLE_CONNECTPRO,
    ROLE_FITNESS_USER,
    ROLE_WELLNESS_USER,
    ROLE_OUTDOOR_USER,
    ROLE_DIVE_USER,
    ROLE_CORPORATE_WELLNESS_USER;
}
