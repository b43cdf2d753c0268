/*
 * Moshi model for a collection list change response, where each Change pairs a UnitId with its
 * list of WebCollectionListPartJson parts.
 */
package com.garmin.explore.sync.json

import device.unit.UnitId
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json as JsonName

@JsonClass(generateAdapter = true)
data class WebCollectionListModelImpl(
  @JsonName(name = "Changed")
  val changed: List<Change>
) {
  @JsonClass(generateAdapter = true)
  data class Change(
    @JsonName(name = "UnitId") val id: UnitId,
    @JsonName(name = "Parts") val parts: List<WebCollectionListPartJson>
  )
}
