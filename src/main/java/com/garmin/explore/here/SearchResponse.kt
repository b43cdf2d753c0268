package com.garmin.explore.here

import app.here.SealedHereBase
import com.squareup.moshi.JsonClass

/**
 * The list is non-null, so a generated adapter rejects a response without items.
 */
@JsonClass(generateAdapter = true)
data class SearchResponse(
    val items: List<HereResultItem>
) : SealedHereBase()
