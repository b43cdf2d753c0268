/*
 * Models a JSON change digest: a required list of changed entries plus a required hash string,
 * with Moshi generating its adapter.
 */
package com.garmin.explore.sync.json

import java.util.Date
import java.util.UUID
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class WebSimpleDigestWithTimestamp(
    @Json(name = "Changed")
    val changed: List<ChangeSetJson>,
    @Json(name = "Hash")
    val hash: String
) {
    /**
     * Each entry pairs a UUID with a Date, and both keys are required.
     */
    @JsonClass(generateAdapter = true)
    internal data class ChangeSetJson(
        @Json(name = "UUID")
        val uuid: UUID,
        @Json(name = "Timestamp")
        val timeStamp: Date
    )
}
