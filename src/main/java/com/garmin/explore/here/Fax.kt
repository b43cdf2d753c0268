package com.garmin.explore.here

import zq.c_2

/**
 * value must be present and non-null. categories and label are optional.
 */
@c_2(generateAdapter = true)
data class Fax(
    val categories: List<Category>?,
    val label: String?,
    val value: String
)
