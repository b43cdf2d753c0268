/*
 * Immutable image entry of a URL, a width and a height that Moshi maps to and from JSON.
 */
package com.garmin.explore.azure.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AzureImageDescription(val url: String, val width: Int, val height: Int)
