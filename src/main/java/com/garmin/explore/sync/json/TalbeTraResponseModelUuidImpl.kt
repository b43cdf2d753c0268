/*
 * Models a response whose "Changed" array holds change sets, each pairing a UUID under "UUID" with
 * its "Changes" list, and asks Moshi to generate adapters for both.
 */
package com.garmin.explore.sync.json

import java.util.UUID

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class TalbeTraResponseModelUuidImpl(
        @Json(name ="Changed") val changed: List<ChangeSet>
) {

    @JsonClass(generateAdapter = true)
    internal data class ChangeSet(
            @Json(name = "UUID")    val id: UUID,

            @Json(name = "Changes") val changes: List<TalbeTraResponseModelImplChange>
    )
}
