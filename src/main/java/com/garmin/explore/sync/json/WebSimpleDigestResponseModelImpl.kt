/*
 * Describes a JSON body whose Changed array lists entries that carry only a UUID.
 */
package com.garmin.explore.sync.json

import java.util.UUID
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebSimpleDigestResponseModelImpl(
    @Json(name = "Changed") val changed: List<ChangeSet>
) {
    @JsonClass(generateAdapter = true)
    data class ChangeSet(
        @Json(name = "UUID") val id: UUID
    )
}
