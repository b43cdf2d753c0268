/*
 * One device entry from the device list JSON; all six fields are nullable and may be missing.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebDeviceListItemImpl(
    val partNumber: String?,
    val productDisplayName: String?,
    val productSku: String?,
    val imageUrl: String?,
    val unitId: String?,
    val deviceCategories: List<String>?
)
