/*
 * Declares one collection-list part as exchanged in JSON, with each property bound to a
 * capitalized key. Only the last two properties may be absent, and they default to null.
 */
package com.garmin.explore.sync.json

import java.util.Date
import java.util.UUID
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json as JsonName

@JsonClass(generateAdapter = true)
data class WebCollectionListPartJson(
  @JsonName(name = "Derived") val derived: Boolean,
  @JsonName(name = "TimeStamp") val timeStamp: Date,
  @JsonName(name = "PartType") val partType: Int,
  @JsonName(name = "IncludedCollections") val includedCollections: List<Item>? = null,
  @JsonName(name = "ActiveCollection") val activeCollection: UUID? = null
) {
  @JsonClass(generateAdapter = true)
  data class Item(
    @JsonName(name = "TimeStamp") val timeStamp: Date,
    @JsonName(name = "UUID") val uuid: UUID,
    @JsonName(name = "Included") val included: Boolean
  )
}
