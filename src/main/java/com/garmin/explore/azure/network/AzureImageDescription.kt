package com.garmin.explore.azure.network

import zq.c_2

/**
 * All three fields are non-null, so JSON lacking any of them is rejected by the adapter.
 */
@c_2(generateAdapter = true)
data class AzureImageDescription(val url: String, val width: Int, val height: Int)
