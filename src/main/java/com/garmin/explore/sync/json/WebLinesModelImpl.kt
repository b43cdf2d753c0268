/*
 * Describes a JSON body whose Changed array holds changes, each with a UUID, an optional UnitID
 * and a list of parts.
 */
package com.garmin.explore.sync.json

import device.unit.UnitId
import java.util.UUID
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebLinesModelImpl(
    @Json(name = "Changed") val changed: List<Change>
) {
    @JsonClass(generateAdapter = true)
    data class Change(
        @Json(name = "UUID") val id: UUID,
        @Json(name = "UnitID") val unitId: UnitId?,
        @Json(name = "Parts") val parts: List<WebLinePartJson>
    )
}
