/*
 * Moshi JSON model for an auto-suggest reply, holding non-null lists of items and query terms.
 */
package com.garmin.explore.here

import app.here.SealedHereBase
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AutoSuggestResponse(
    val items: List<HereResultItem>,
    val queryTerms: List<String>,
) : SealedHereBase()
