package com.garmin.explore.here

import zq.c_2

/**
 * Only value is required. categories and label may be null or absent.
 */
@c_2(generateAdapter = true)
data class Email(
    val categories: List<Category>?,
    val label: String?,
    val value: String
)
