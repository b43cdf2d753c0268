/*
 * Moshi-mapped counterpart of the UnitId model, keyed by a non-null UUID instead. Its Change
 * defaults derived to false, so only PartType and TimeStamp have no default.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date
import java.util.UUID

@JsonClass(generateAdapter = true)
data class TalbeTraModelUuidImpl(
    @Json(name = "Changed") val changed: List<ChangeSetJson>
) {
    @JsonClass(generateAdapter = true)
    data class ChangeSetJson(
        @Json(name = "UUID") val uuid: UUID,
        @Json(name = "Changes") val changes: List<Change> = emptyList(),
        @Json(name = "Delete") val deleted: Boolean? = null
    )

    @JsonClass(generateAdapter = true)
    data class Change(
        @Json(name = "Derived") val derived: Boolean = false,
        @Json(name = "PartType") val partType: Int,
        @Json(name = "TimeStamp") val timeStamp: Date
    )
}
