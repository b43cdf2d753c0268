/*
 * Models a batch of changed contacts, each Change pairing a UUID with its WebContactPartJson
 * parts, with JSON mapped by generated Moshi adapters.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID

@JsonClass(generateAdapter = true)
data class WebContactsModelImpl(
    @Json(name = "Changed") val changed: List<Change>
) {
    @JsonClass(generateAdapter = true)
    data class Change(
        @Json(name = "UUID") val id: UUID,
        @Json(name = "Parts") val parts: List<WebContactPartJson>
    )
}
