/*
 * Enumerates three special address kinds, with no further data attached.
 */
package com.garmin.explore.devicedefs.smart

enum class SpecialAddress {
    MAPSHARE,
    FACEBOOK,
    TWITTER,
}
