/*
 * Data model for a JSON object whose "Changed" list holds change sets, each pairing a UnitId under
 * "UnitId" with its change entries under "Changes".
 */
package com.garmin.explore.sync.json

import device.unit.UnitId
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class TalbeTraResponseModelUnitIdImpl(
    @Json(name = "Changed") val changed: List<ChangeSet>,
) {
    @JsonClass(generateAdapter = true)
    internal data class ChangeSet(
        @Json(name = "UnitId") val id: UnitId,
        @Json(name = "Changes") val changes: List<TalbeTraResponseModelImplChange>,
    )

}
