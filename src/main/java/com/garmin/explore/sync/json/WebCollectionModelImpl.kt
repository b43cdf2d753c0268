/*
 * Models a batch of changed collections: each change carries a UUID and the list of its parts, and
 * both lists are required.
 */
package com.garmin.explore.sync.json

import java.util.UUID
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json as JsonName

@JsonClass(generateAdapter = true)
internal data class WebCollectionModelImpl(
  @JsonName(name = "Changed") val changed: List<Change>
) {
  @JsonClass(generateAdapter = true)
  internal data class Change(
    @JsonName(name = "UUID") val id: UUID,
    @JsonName(name = "Parts") val parts: List<WebCollectionPartJson>
  )
}
