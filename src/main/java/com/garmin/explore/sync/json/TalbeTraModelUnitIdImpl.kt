/*
 * Moshi-mapped data classes for a sync payload holding a list of change sets. Each change set is
 * keyed by a nullable UnitId and carries a list of timestamped part changes and an optional delete
 * flag.
 */
package com.garmin.explore.sync.json

import device.unit.UnitId
import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TalbeTraModelUnitIdImpl(
    @Json(name = "Changed") val changed: List<ChangeSetJson>
) {
    @JsonClass(generateAdapter = true)
    data class ChangeSetJson(
        @Json(name = "UnitId") val unitId: UnitId?,
        @Json(name = "Changes") val changes: List<Change> = emptyList(),
        @Json(name = "Delete") val deleted: Boolean? = null
    )

    @JsonClass(generateAdapter = true)
    data class Change(
        @Json(name = "Derived") val derived: Boolean,
        @Json(name = "PartType") val partType: Int,
        @Json(name = "TimeStamp") val timeStamp: Date
    )
}
